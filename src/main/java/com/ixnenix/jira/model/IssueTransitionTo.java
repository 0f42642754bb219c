/*
 * Target status of a transition, given as self link, name and id.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

public class IssueTransitionTo {
    @SerializedName("self")
    public String self;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
}
