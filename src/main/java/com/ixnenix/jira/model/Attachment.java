package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Issue attachment: its MIME type, the full-size content URL and the thumbnail URL. JIRA sends no
 * thumbnail for attachments that are not images.
 */
public class Attachment implements Parcelable {
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("content")
    public String content;
    @SerializedName("thumbnail")
    public String thumbnail;

    /**
     * Reads in writeToParcel's order: mimeType, content, thumbnail.
     */
    private Attachment(Parcel in) {
        this.mimeType = in.readString();
        this.content = in.readString();
        this.thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mimeType);
        out.writeString(this.content);
        out.writeString(this.thumbnail);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
