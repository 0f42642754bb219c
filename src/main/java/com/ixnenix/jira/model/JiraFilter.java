package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.network.ApiParams;

/**
 * Saved search. Extends ApiParams so it can be sent as the body of a create or edit call; a null
 * id is left out of that body by default Gson.
 */
public class JiraFilter extends ApiParams implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("jql")
    public String jql;

    public JiraFilter(String id, String name, String description, String jql) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.jql = jql;
    }

    /**
     * Reads in writeToParcel's order: id, name, description, jql.
     */
    private JiraFilter(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.jql = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.description);
        out.writeString(this.jql);
    }

    public static final Parcelable.Creator<JiraFilter> CREATOR = new Parcelable.Creator<JiraFilter>() {
        @Override
        public JiraFilter createFromParcel(Parcel in) {
            return new JiraFilter(in);
        }

        @Override
        public JiraFilter[] newArray(int size) {
            return new JiraFilter[size];
        }
    };
}
