/*
 * Sets up a GET with no body for one issue by key, and the reply is read as an Issue.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchIssueMethod extends ApiMethodV2 {

    public FetchIssueMethod(RequestQueue queue, String issueKey, Response.Listener<Issue> listener,
                            Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);
        // Appended to /rest/api/2/issue/ with no encoding or check, so an empty key yields the
        // bare /rest/api/2/issue/ path.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return Issue.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey;
    }

    /**
     * Not single and untagged, unlike CreateIssueMethod, which also reads an Issue.
     */
    @Override
    public boolean isSingleRequest() {
        return false;
    }

    @Override
    public Object getRequestTag() {
        return null;
    }
}
