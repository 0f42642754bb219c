package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Issue priority, with its id, name and icon. The JSON names are JIRA's, since the app stores it
 * in an issue's field map and sends it back when creating or editing issues.
 */
public class JiraPriority implements Parcelable {
    @SerializedName("self")
    public String self;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * Reads self, id, name, iconUrl, mirroring writeToParcel.
     */
    private JiraPriority(Parcel in) {
        this.self = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.self);
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.iconUrl);
    }

    public static final Parcelable.Creator<JiraPriority> CREATOR = new Parcelable.Creator<JiraPriority>() {
        @Override
        public JiraPriority createFromParcel(Parcel in) {
            return new JiraPriority(in);
        }

        @Override
        public JiraPriority[] newArray(int size) {
            return new JiraPriority[size];
        }
    };
}
