/*
 * Field map for one issue type, keyed by field name.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JiraIssueTypeMetadata {
    @SerializedName("fields")
    public Map<String, JiraValidationField> fields;
}
