/*
 * Represents a project version that Gson deserializes and that Android components pass to each
 * other as a Parcelable. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, with the two booleans stored as single bytes (1 for true, 0 for false). Equality
 * and hashing use only the name, so two versions with the same name but different ids are equal.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class JiraVersion implements Parcelable {

    public static final Creator<JiraVersion> CREATOR = new Creator<JiraVersion>() {
        @Override
        public JiraVersion createFromParcel(Parcel in) {
            return new JiraVersion(in);
        }

        @Override
        public JiraVersion[] newArray(int size) {
            return new JiraVersion[size];
        }
    };
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("archived")
    public boolean isArchived;
    @SerializedName("released")
    public boolean isReleased;
    @SerializedName("projectId")
    public String projectId;

    /**
     * Read order must mirror writeToParcel; swapping two reads would assign values to the wrong
     * fields.
     */
    private JiraVersion(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        isArchived = parcel.readByte() == 1;
        isReleased = parcel.readByte() == 1;
        projectId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeByte(isArchived ? (byte) 1 : 0);
        parcel.writeByte(isReleased ? (byte) 1 : 0);
        parcel.writeString(projectId);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof JiraVersion && StringUtils.equals(name, ((JiraVersion) o).name);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only name; throws NullPointerException when name
        // is null.
        return name.hashCode();
    }
}
