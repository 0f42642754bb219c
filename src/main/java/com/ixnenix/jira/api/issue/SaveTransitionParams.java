/*
 * Body for a transition request: Gson writes the given transition nested under the JSON key
 * transition.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.IssueTransition;
import com.ixnenix.jira.network.ApiParams;

public class SaveTransitionParams extends ApiParams {
    @SerializedName("transition")
    public IssueTransition transition;

    public SaveTransitionParams(IssueTransition transition) {
        this.transition = transition;
    }
}
