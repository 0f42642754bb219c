/*
 * Builds a POST that moves an issue through a workflow transition. The constructor wraps the
 * transition in SaveTransitionParams, so the body nests it under a transition key. The overrides
 * supply the transitions path for the issue key and expect no response body.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.IssueTransition;
import com.ixnenix.jira.network.ApiMethodV2;

public class SaveTransitionMethod extends ApiMethodV2 {
    private String mIssueKey;

    public SaveTransitionMethod(RequestQueue requests,
                                String issueKey,
                                IssueTransition transition,
                                Response.Listener success,
                                Response.ErrorListener failure) {
        // The wrapping happens here, so callers pass a bare IssueTransition and never build the
        // params themselves.
        super(requests, new SaveTransitionParams(transition), success, failure);
        mIssueKey = issueKey;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return Void.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/transitions";
    }

    @Override
    public boolean isSingleRequest() {
        return false;
    }

    @Override
    public Object getRequestTag() {
        return null;
    }
}
