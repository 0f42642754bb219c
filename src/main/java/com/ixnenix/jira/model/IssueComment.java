package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one issue comment: who wrote it, its text and when.
 */
public class IssueComment {
    @SerializedName("author")
    public JiraUser author;
    @SerializedName("body")
    public String body;
    @SerializedName("created")
    public String created;
}
