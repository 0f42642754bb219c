/*
 * A user with a login name, display name, self link and avatar URLs, filled from JSON and passed
 * through an Android Parcel. The login name alone decides equality and hashing.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class JiraUser implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("self")
    public String self;
    @SerializedName("avatarUrls")
    public AvatarUrls avatarUrls;

    /**
     * Public no-argument constructor, so a user can be built in code and filled field by field.
     */
    public JiraUser() {
    }

    /**
     * Reads name, displayName, self and avatarUrls in the order writeToParcel writes them.
     */
    private JiraUser(Parcel in) {
        this.name = in.readString();
        this.displayName = in.readString();
        this.self = in.readString();
        this.avatarUrls = in.readParcelable(AvatarUrls.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(this.displayName);
        out.writeString(this.self);
        out.writeParcelable(this.avatarUrls, flags);
    }

    public static final Parcelable.Creator<JiraUser> CREATOR = new Parcelable.Creator<JiraUser>() {
        @Override
        public JiraUser createFromParcel(Parcel in) {
            return new JiraUser(in);
        }

        @Override
        public JiraUser[] newArray(int size) {
            return new JiraUser[size];
        }
    };

    // Users are equal when their names match
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof JiraUser) {
            JiraUser user = (JiraUser) o;
            // displayName, self and avatarUrls play no part. StringUtils.equals also makes two
            // null names equal.
            result = StringUtils.equals(name, user.name);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the name, the same member equals compares, so equal users hash alike.
        return name.hashCode();
    }
}
