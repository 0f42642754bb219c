/*
 * Gson fills the role id and its actors array from the id and actors keys.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.JiraActor;

public class FetchRoleDetailsResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("actors")
    public JiraActor[] actors;
}
