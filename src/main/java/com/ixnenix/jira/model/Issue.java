/*
 * Holds one issue as its self link, its key and a loosely typed map of field values. It can be
 * passed through an Android Parcel. Each typed getter and setter hands the map to IssueFieldUtils,
 * so reads, writes and parceling all work on that one map.
 */
package com.ixnenix.jira.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Maps;
import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.data.IssueFieldUtils;
import com.ixnenix.jira.network.ApiParams;

import java.util.List;
import java.util.Map;

/**
 * The fields map is the only store for issue attributes. The wrapper methods below add no state of
 * their own.
 */
public class Issue extends ApiParams implements Parcelable {
    @SerializedName("self")
    public String self;
    @SerializedName("key")
    public String key;
    @SerializedName("fields")
    public Map<String, Object> fields;

    public Issue() {
        // Starts with an empty map so setters can write into it before any data arrives.
        fields = Maps.newHashMap();
    }

    /**
     * Reads self, key and then the map, in the order writeToParcel writes them. Changing one order
     * without the other misaligns every value.
     */
    private Issue(Parcel in) {
        this.self = in.readString();
        this.key = in.readString();
        this.fields = Maps.newHashMap();
        // Parcel rebuilds each map value from the type tag writeValue stored, using the given
        // class loader for any Parcelable values.
        in.readMap(this.fields, Object.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild Issue objects and typed arrays of them from a Parcel.
     */
    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        public Issue createFromParcel(Parcel in) {
            return new Issue(in);
        }

        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.self);
        parcel.writeString(this.key);
        // writeMap writes every value with writeValue, so each value in fields must be a type
        // Parcel supports, or writing fails at runtime.
        parcel.writeMap(fields);
    }

    /**
     * Each read accessor below passes this issue's fields map to the IssueFieldUtils method of the
     * same name and returns its result unchanged.
     */
    public JiraCustomField getCustomField(String customFieldName) {
        return IssueFieldUtils.getCustomField(fields, customFieldName);
    }

    public List<JiraCustomField> getCustomArrayField(String fieldName) {
        return IssueFieldUtils.getCustomArrayField(fields, fieldName);
    }

    public List<JiraComponent> getComponents() {
        return IssueFieldUtils.getComponents(fields);
    }

    public JiraIssueType getIssueType() {
        return IssueFieldUtils.getIssueType(fields);
    }

    public JiraPriority getPriority() {
        return IssueFieldUtils.getPriority(fields);
    }

    public JiraStatus getStatus() {
        return IssueFieldUtils.getStatus(fields);
    }


    public JiraUser getAssignee() {
        return IssueFieldUtils.getAssignee(fields);
    }

    public String getSummary() {
        return IssueFieldUtils.getSummary(fields);
    }

    public String getUpdated() {
        return IssueFieldUtils.getUpdated(fields);
    }

    public String getCreated() {
        return IssueFieldUtils.getCreated(fields);
    }

    public JiraUser getReporter() {
        return IssueFieldUtils.getReporter(fields);
    }

    public Issue getParentTask() {
        return IssueFieldUtils.getParentTask(fields);
    }

    public List<JiraVersion> getFixVersions() {
        return IssueFieldUtils.getFixVersions(fields);
    }

    public List<Issue> getSubTasks() {
        return IssueFieldUtils.getSubTasks(fields);
    }

    public List<Attachment> getAttachments() {
        return IssueFieldUtils.getAttachments(fields);
    }

    public String getDescription() {
        return IssueFieldUtils.getDescription(fields);
    }

    public String getAssigneeDisplayName() {
        return IssueFieldUtils.getAssigneeDisplayName(fields);
    }

    public String getProjectKey() {
        return IssueFieldUtils.getProjectKey(fields);
    }

    public List<String> getLabels() {
        return IssueFieldUtils.getLabels(fields);
    }

    /**
     * Each setter below passes the fields map to IssueFieldUtils, which works on this same map.
     * Any change therefore shows in later getter calls and is carried by writeToParcel.
     */
    public void setStatusId(String statusId) {
        IssueFieldUtils.setStatusId(fields, statusId);
    }

    public void setStatusName(String statusName) {
        IssueFieldUtils.setStatusName(fields, statusName);
    }

    public void setPriority(JiraPriority priority) {
        IssueFieldUtils.setPriority(fields, priority);
    }

    public void setIssueType(JiraIssueType issueType) {
        IssueFieldUtils.setIssueType(fields, issueType);
    }

    public void setFixVersions(List<JiraVersion> fixVersions) {
        IssueFieldUtils.setFixVersions(fields, fixVersions);
    }

    public void setUpdated(String updated) {
        IssueFieldUtils.setUpdated(fields, updated);
    }

    public void setDescription(String description) {
        IssueFieldUtils.setDescription(fields, description);
    }

    public void setSummary(String summary) {
        IssueFieldUtils.setSummary(fields, summary);
    }

    public void setAssignee(JiraUser assignee) {
        IssueFieldUtils.setAssignee(fields, assignee);
    }

    public void setComponents(List<JiraComponent> components) {
        IssueFieldUtils.setComponents(fields, components);
    }

    public void setProject(JiraProject project) {
        IssueFieldUtils.setProject(fields, project);
    }

}
