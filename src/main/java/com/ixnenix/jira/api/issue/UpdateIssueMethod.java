/*
 * Builds a PUT that sends a whole Issue as the body, addressed by that issue's own key, and
 * expects no response body.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.network.ApiMethodV2;

public class UpdateIssueMethod extends ApiMethodV2 {

    private final String mIssueKey;

    public UpdateIssueMethod(RequestQueue requests, Issue issue, Response.Listener<Void> success, Response.ErrorListener failure) {
        super(requests, issue, success, failure);
        // The key is read once, at construction, so later changes to issue.key do not change the
        // URL, and a null issue throws here at the latest.
        mIssueKey = issue.key;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.PUT;
    }

    @Override
    public Class getResponseClazz() {
        return Void.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey;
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
