/*
 * Gson fills three strings from the Administrators, Users and Developers keys, and keys for other
 * roles are not kept.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;

public class FetchRolesResponse {
    @SerializedName("Administrators")
    public String administratorsUrl;

    @SerializedName("Users")
    public String usersUrl;

    @SerializedName("Developers")
    public String developersUrl;
}
