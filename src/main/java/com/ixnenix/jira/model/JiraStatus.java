/*
 * A status given by self link, icon URL, name and id, filled from JSON and passed through an
 * Android Parcel. Equality and hashing use id, name and iconUrl but not self.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class JiraStatus implements Parcelable {
    @SerializedName("self")
    public String self;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;

    /**
     * Private, so in code only the creator calls this constructor. The read order self, iconUrl,
     * name, id matches writeToParcel.
     */
    private JiraStatus(Parcel in) {
        this.self = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.self);
        out.writeString(this.iconUrl);
        out.writeString(this.name);
        out.writeString(this.id);
    }

    public static final Parcelable.Creator<JiraStatus> CREATOR = new Parcelable.Creator<JiraStatus>() {
        @Override
        public JiraStatus createFromParcel(Parcel in) {
            return new JiraStatus(in);
        }

        @Override
        public JiraStatus[] newArray(int size) {
            return new JiraStatus[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof JiraStatus) {
            JiraStatus status = (JiraStatus) o;
            // Every one of id, name and iconUrl must match, so a status whose icon changed counts
            // as different.
            if (StringUtils.equals(id, status.id)
                    && StringUtils.equals(name, status.name)
                    && StringUtils.equals(iconUrl, status.iconUrl)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Multiplies the hashes of the same three members equals compares, so equal statuses hash
        // alike. The int product simply wraps on overflow.
        return id.hashCode() * iconUrl.hashCode() * name.hashCode();
    }
}
