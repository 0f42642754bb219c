/*
 * Work log entry used both as a Gson response model and, through ApiParams, as a request body that
 * GsonRequest serializes.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.network.ApiParams;

public class Worklog extends ApiParams {
    @SerializedName("id")
    public String id;
    @SerializedName("author")
    public JiraUser author;
    @SerializedName("comment")
    public String comment;
    @SerializedName("timeSpent")
    public String timeSpent;
    @SerializedName("timeSpentSeconds")
    public Long timeSpendSeconds;

    public Worklog() {
    }

    /**
     * Leaves id and timeSpendSeconds null, so Gson omits them from the serialized body by default.
     */
    public Worklog(JiraUser author, String comment, String timeSpent) {
        this.author = author;
        this.comment = comment;
        this.timeSpent = timeSpent;
    }
}
