/*
 * A resolution given by self link, icon URL, name and description. It can be built directly,
 * filled from JSON or passed through an Android Parcel. equals ignores the self link, so two
 * resolutions from different links count as equal when their other three texts match.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class JiraResolution implements Parcelable {

    @SerializedName("self")
    public String self;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;

    /**
     * Public constructor for building a resolution in code. It takes arguments in the same order
     * as the parcel layout.
     */
    public JiraResolution(String self, String iconUrl, String name, String description) {
        this.self = self;
        this.iconUrl = iconUrl;
        this.name = name;
        this.description = description;
    }

    /**
     * Reads self, iconUrl, name and description in the order writeToParcel writes them.
     */
    private JiraResolution(Parcel in) {
        this.self = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.description = in.readString();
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
        out.writeString(this.description);
    }

    public static final Parcelable.Creator<JiraResolution> CREATOR = new Parcelable.Creator<JiraResolution>() {
        @Override
        public JiraResolution createFromParcel(Parcel in) {
            return new JiraResolution(in);
        }

        @Override
        public JiraResolution[] newArray(int size) {
            return new JiraResolution[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof JiraResolution) {
            JiraResolution resolution = (JiraResolution) o;
            // All three of description, name and iconUrl must match. For example, resolutions
            // named "Done" that differ only in description are not equal.
            if (StringUtils.equals(description, resolution.description)
                    && StringUtils.equals(name, resolution.name)
                    && StringUtils.equals(iconUrl, resolution.iconUrl)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the name alone. This agrees with equals, because equal resolutions must share a
        // name.
        return name.hashCode();
    }

}
