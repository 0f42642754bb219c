/*
 * Gson target wrapping an array of users under the JSON key items.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

public class UserGroup {
    @SerializedName("items")
    public JiraUser[] items;
}
