/*
 * Gson target for one search page: its offset, its size, the total match count and its issues.
 */
package com.ixnenix.jira.api.search;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.Issue;

public class JqlResponse {
    @SerializedName("startAt")
    public int startAt;

    @SerializedName("maxResults")
    public int maxResults;

    @SerializedName("total")
    public int total;

    @SerializedName("issues")
    public Issue[] issues;
}
