/*
 * A project with its key, name, links and avatar URLs, filled from JSON and passed through an
 * Android Parcel.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JiraProject implements Parcelable {
    @SerializedName("expand")
    public String expand;
    @SerializedName("self")
    public String self;
    @SerializedName("id")
    public String id;
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("avatarUrls")
    public AvatarUrls avatarUrls;

    /**
     * The parcel order is id, name, expand, self, key, avatarUrls, which is not the declaration
     * order. Only the match with writeToParcel matters, so any reordering must change both methods
     * together.
     */
    private JiraProject(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.expand = in.readString();
        this.self = in.readString();
        this.key = in.readString();
        // Avatar URLs travel as a nested parcelable, read back with the AvatarUrls class loader.
        this.avatarUrls = in.readParcelable(AvatarUrls.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.expand);
        out.writeString(this.self);
        out.writeString(this.key);
        // Last value written, matching the final read in the constructor.
        out.writeParcelable(this.avatarUrls, flags);
    }

    public static final Parcelable.Creator<JiraProject> CREATOR = new Parcelable.Creator<JiraProject>() {
        @Override
        public JiraProject createFromParcel(Parcel in) {
            return new JiraProject(in);
        }

        @Override
        public JiraProject[] newArray(int size) {
            return new JiraProject[size];
        }
    };
}
