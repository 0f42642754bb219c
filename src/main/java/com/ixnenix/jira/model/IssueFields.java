/*
 * Typed form of an issue's field set, with one field per serialized name and fluent setters that
 * return the same object so calls can be chained. It also implements Parcelable. The constructor
 * and writeToParcel list the members in one fixed order of four strings, seven nested parcelables,
 * an array and four lists.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IssueFields implements Parcelable {
    @SerializedName("status")
    public JiraStatus status;
    @SerializedName("issuetype")
    public JiraIssueType issueType;
    @SerializedName("assignee")
    public JiraUser assignee;
    @SerializedName("subtasks")
    public List<Issue> subtasks;
    @SerializedName("reporter")
    public JiraUser reporter;
    @SerializedName("priority")
    public JiraPriority priority;
    @SerializedName("summary")
    public String summary;
    @SerializedName("description")
    public String description;
    @SerializedName("labels")
    public List<String> labels;
    @SerializedName("fixVersions")
    public JiraVersion[] fixVersions;
    @SerializedName("updated")
    public String updated;
    @SerializedName("created")
    public String created;
    @SerializedName("attachment")
    public List<Attachment> attachments;
    @SerializedName("parent")
    public Issue parent;
    @SerializedName("components")
    public List<JiraComponent> components;
    @SerializedName("project")
    public JiraProject project;

    public IssueFields setProject(JiraProject project) {
        this.project = project;
        return this;
    }

    public IssueFields setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public IssueFields setIssueType(JiraIssueType issueType) {
        this.issueType = issueType;
        return this;
    }

    public IssueFields setAssignee(JiraUser assignee) {
        this.assignee = assignee;
        return this;
    }

    public IssueFields setReporter(JiraUser reporter) {
        this.reporter = reporter;
        return this;
    }

    public IssueFields setPriority(JiraPriority priority) {
        this.priority = priority;
        return this;
    }

    public IssueFields setComponents(List<JiraComponent> components) {
        // Copies the given elements into a new ArrayList, so later changes to the caller's list do
        // not reach this object.
        this.components = Lists.newArrayList(components);
        return this;
    }

    public IssueFields setFixVersion(JiraVersion[] fixVersions) {
        // Stores the caller's array reference as it is, with no copy, unlike setComponents.
        this.fixVersions = fixVersions;
        return this;
    }

    public IssueFields setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Only attachments, labels and subtasks start as empty lists. Components and fixVersions stay
     * null until they are set.
     */
    public IssueFields() {
        attachments = Lists.newArrayList();
        labels = Lists.newArrayList();
        subtasks = Lists.newArrayList();
    }

    /**
     * Must read members in exactly the order writeToParcel writes them: summary, created, updated,
     * description, then reporter, status, assignee, project, issueType, priority, parent, then
     * fixVersions and the four lists.
     */
    private IssueFields(Parcel in) {
        summary = in.readString();
        created = in.readString();
        updated = in.readString();
        description = in.readString();
        reporter = in.readParcelable(JiraUser.class.getClassLoader());
        status = in.readParcelable(JiraStatus.class.getClassLoader());
        assignee = in.readParcelable(JiraUser.class.getClassLoader());
        project = in.readParcelable(JiraProject.class.getClassLoader());
        issueType = in.readParcelable(JiraIssueType.class.getClassLoader());
        priority = in.readParcelable(JiraPriority.class.getClassLoader());
        parent = in.readParcelable(Issue.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which cannot be cast to JiraVersion[] as a
        // whole. The loop therefore copies and casts each element into a new typed array.
        Parcelable[] arr = in.readParcelableArray(JiraVersion.class.getClassLoader());
        if (arr != null) {
            fixVersions = new JiraVersion[arr.length];
            for (int i = 0; i < arr.length; i++) {
                fixVersions[i] = (JiraVersion) arr[i];
            }
        } else {
            // A null array becomes an empty one, so a null fixVersions comes back as length 0
            // after parceling.
            fixVersions = new JiraVersion[0];
        }
        // Each list is created here before readList fills it, so an object rebuilt from a Parcel
        // never holds a null list, even for components.
        attachments = Lists.newArrayList();
        in.readList(attachments, Attachment.class.getClassLoader());
        labels = Lists.newArrayList();
        in.readList(labels, String.class.getClassLoader());
        subtasks = Lists.newArrayList();
        in.readList(subtasks, Issue.class.getClassLoader());
        components = Lists.newArrayList();
        in.readList(components, JiraComponent.class.getClassLoader());
    }

    public static final Parcelable.Creator<IssueFields> CREATOR = new Parcelable.Creator<IssueFields>() {
        @Override
        public IssueFields createFromParcel(Parcel in) {
            return new IssueFields(in);
        }

        @Override
        public IssueFields[] newArray(int size) {
            return new IssueFields[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor field for field. Inserting a member in only one
        // place shifts every later read.
        out.writeString(summary);
        out.writeString(created);
        out.writeString(updated);
        out.writeString(description);
        out.writeParcelable(reporter, flags);
        out.writeParcelable(status, flags);
        out.writeParcelable(assignee, flags);
        out.writeParcelable(project, flags);
        out.writeParcelable(issueType, flags);
        out.writeParcelable(priority, flags);
        out.writeParcelable(parent, flags);
        out.writeParcelableArray(fixVersions, flags);
        out.writeList(attachments);
        out.writeList(labels);
        out.writeList(subtasks);
        out.writeList(components);
    }
}
