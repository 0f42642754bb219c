/*
 * Describes one transition offered for an issue, by id and name, and the status it leads to.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

public class IssueTransition {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("to")
    public IssueTransitionTo to;
}
