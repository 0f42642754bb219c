/*
 * Sets up a GET with no body for one issue's worklogs, read into FetchIssueWorklogResponse. The
 * request is marked single and uses a shared tag.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchIssueWorklogMethod extends ApiMethodV2 {
    /**
     * Holds the static canonical name, so every worklog fetch shares one tag whatever the issue.
     */
    private static final String TAG = FetchIssueWorklogMethod.class.getCanonicalName();

    public FetchIssueWorklogMethod(RequestQueue queue, String issueKey,
                                   Response.Listener<FetchIssueWorklogResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Appended without encoding, so key ABC-1 gives /rest/api/2/issue/ABC-1/worklog, and null
        // gives issue/null/worklog.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return FetchIssueWorklogResponse.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/worklog";
    }

    /**
     * Returns true, together with the shared TAG from getRequestTag.
     */
    @Override
    public boolean isSingleRequest() {
        return true;
    }

    @Override
    public Object getRequestTag() {
        return TAG;
    }
}
