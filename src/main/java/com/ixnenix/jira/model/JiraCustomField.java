/*
 * Custom field entry carrying an id and a single string value.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraCustomField {
    @SerializedName("id")
    public String id;
    @SerializedName("value")
    public String value;

}
