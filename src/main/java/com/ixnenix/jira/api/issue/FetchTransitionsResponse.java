/*
 * Holds the transitions array that Gson reads from the reply's transitions key.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.IssueTransition;

public class FetchTransitionsResponse {
    @SerializedName("transitions")
    public IssueTransition[] transitions;
}
