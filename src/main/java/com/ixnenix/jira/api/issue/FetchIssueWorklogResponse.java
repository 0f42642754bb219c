/*
 * Holds the worklogs list that Gson reads from the reply's worklogs key.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.Worklog;

import java.util.List;

public class FetchIssueWorklogResponse {
    @SerializedName("worklogs")
    public List<Worklog> worklogs;
}
