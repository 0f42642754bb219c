package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Issue type, such as Bug or Task, with its id, name and icon. The JSON names are JIRA's, since
 * the app stores it in an issue's field map and sends it back when creating or editing issues.
 */
public class JiraIssueType implements Parcelable {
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
    private JiraIssueType(Parcel in) {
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

    public static final Parcelable.Creator<JiraIssueType> CREATOR = new Parcelable.Creator<JiraIssueType>() {
        @Override
        public JiraIssueType createFromParcel(Parcel in) {
            return new JiraIssueType(in);
        }

        @Override
        public JiraIssueType[] newArray(int size) {
            return new JiraIssueType[size];
        }
    };
}
