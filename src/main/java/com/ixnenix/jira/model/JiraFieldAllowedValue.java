/*
 * One allowed value of a field, made of a string value and a numeric id, passed through an Android
 * Parcel.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JiraFieldAllowedValue implements Parcelable {
    @SerializedName("value")
    public String value;
    /**
     * Stored as a long and written with writeLong, unlike the string ids used elsewhere in this
     * package.
     */
    @SerializedName("id")
    public long id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
        out.writeLong(id);
    }

    /**
     * Public, unlike the parcel constructors of the other models. Reads value and then id,
     * matching writeToParcel.
     */
    public JiraFieldAllowedValue(Parcel in) {
        this.value = in.readString();
        this.id = in.readLong();
    }

    public static final Parcelable.Creator<JiraFieldAllowedValue> CREATOR = new Parcelable.Creator<JiraFieldAllowedValue>() {
        public JiraFieldAllowedValue createFromParcel(Parcel in) {
            return new JiraFieldAllowedValue(in);
        }

        public JiraFieldAllowedValue[] newArray(int size) {
            return new JiraFieldAllowedValue[size];
        }
    };
}
