package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one actor of a project role, a user or a group. JIRA sends the id as a number.
 */
public class JiraActor {
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("type")
    public String type;
}
