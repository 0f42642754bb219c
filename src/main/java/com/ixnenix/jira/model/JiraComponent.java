/*
 * A project component with a lead and an assignee, filled from JSON and passed through an Android
 * Parcel. Identity is the name alone: equals and hashCode both ignore id, project and the nested
 * users.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

/**
 * {
 * "id": "xxx",
 * "name": "yyy",
 * "description": "zzzz",
 * "lead": {
 * "name": "lll",
 * "displayName": "vv",
 * "self": "jjj"
 * "avatarUrls": {
 * "48x48": "uuuu",
 * 24x24": "YY",
 * "16x16": "NNN",
 * "32x32": "MM"
 * }
 * },
 * "assigneeType": "mmmmm",
 * "assignee": {
 * "name": "lll",
 * "displayName": "vv",
 * "self": "jjj"
 * "avatarUrls": {
 * "48x48": "uuuu",
 * "24x24": "YY",
 * "16x16": "NNN",
 * "32x32": "MM"
 * }
 * },
 * "project": "ttttt",
 * "projectId": "oooo"
 * }
 */
public class JiraComponent implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("lead")
    public JiraUser lead;
    @SerializedName("assignee")
    public JiraUser assignee;
    @SerializedName("project")
    public String project;
    @SerializedName("projectId")
    public String projectId;

    /**
     * Private, so in code the creator is the only path through this constructor. Reads the fields
     * in the same order writeToParcel writes them: id, name, description, lead, assignee, project,
     * projectId.
     */
    private JiraComponent(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.lead = in.readParcelable(JiraUser.class.getClassLoader());
        this.assignee = in.readParcelable(JiraUser.class.getClassLoader());
        this.project = in.readString();
        this.projectId = in.readString();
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
        // Nested users are written as parcelables with their class name, which readParcelable uses
        // to rebuild them with the JiraUser class loader.
        out.writeParcelable(this.lead, flags);
        out.writeParcelable(this.assignee, flags);
        out.writeString(this.project);
        out.writeString(this.projectId);
    }

    public static final Parcelable.Creator<JiraComponent> CREATOR = new Parcelable.Creator<JiraComponent>() {
        @Override
        public JiraComponent createFromParcel(Parcel in) {
            return new JiraComponent(in);
        }

        @Override
        public JiraComponent[] newArray(int size) {
            return new JiraComponent[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof JiraComponent) {
            JiraComponent component = (JiraComponent) o;
            if (StringUtils.equals(name, component.name)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes only the name, in line with equals. A null name gives 0, so equal components with
        // null names share a hash.
        return name == null ? 0 : name.hashCode();
    }
}
