/*
 * Parcelable holder for one avatar URL, read by Gson from the JSON key "48x48" and passed between
 * components as a parcel.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Avatar links of a user or project. Only JIRA's 48x48 size is mapped, as large.
 */
public class AvatarUrls implements Parcelable {
    @SerializedName("48x48")
    public String large;

    /**
     * Reads the single string writeToParcel wrote; a null URL round-trips as null.
     */
    private AvatarUrls(Parcel in) {
        this.large = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.large);
    }

    /**
     * Required by Parcelable for rebuilding single instances and arrays.
     */
    public static final Parcelable.Creator<AvatarUrls> CREATOR = new Parcelable.Creator<AvatarUrls>() {
        @Override
        public AvatarUrls createFromParcel(Parcel in) {
            return new AvatarUrls(in);
        }

        @Override
        public AvatarUrls[] newArray(int size) {
            return new AvatarUrls[size];
        }
    };
}
