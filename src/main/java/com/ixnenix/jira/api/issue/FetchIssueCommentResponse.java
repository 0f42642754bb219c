/*
 * Wraps the comments array that Gson reads from the reply's comments key.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.IssueComment;

public class FetchIssueCommentResponse {
    @SerializedName("comments")
    public IssueComment[] comments;
}
