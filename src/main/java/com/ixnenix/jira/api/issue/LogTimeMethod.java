/*
 * Builds a POST that adds a worklog to one issue: the worklog goes to ApiMethodV2 as the request
 * body, and no response body is expected.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.Worklog;
import com.ixnenix.jira.network.ApiMethodV2;

public class LogTimeMethod extends ApiMethodV2 {
    private final String mIssueKey;

    public LogTimeMethod(RequestQueue requests, String issueKey, Worklog worklog, Response.Listener success, Response.ErrorListener failure) {
        super(requests, worklog, success, failure);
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
        // The key is appended without escaping, so it must already be valid in a URL path, such as
        // an issue key like ABC-12.
        return "/rest/api/2/issue/" + mIssueKey + "/worklog";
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
