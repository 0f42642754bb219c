/*
 * Schema of a field: its type, item type, system name and custom namespace.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraFieldSchema {
    @SerializedName("type")
    public String type;
    @SerializedName("items")
    public String items;
    @SerializedName("system")
    public String system;
    @SerializedName("custom")
    public String customNamespace;
}
