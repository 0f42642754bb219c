/*
 * One project's entry in the create metadata: its key and its issue types.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JiraProjectMetadata {
    @SerializedName("key")
    public String key;
    @SerializedName("issuetypes")
    public List<JiraIssueTypeMetadata> issueTypes;
}
