/*
 * Gson reads the users key as one UserGroup object, not as an array.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.UserGroup;

public class FetchUsersForGroupResponse {
    @SerializedName("users")
    public UserGroup users;
}
