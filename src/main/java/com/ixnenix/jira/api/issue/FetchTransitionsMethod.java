/*
 * Sets up a GET with no body for one issue's transitions, and the reply is read into
 * FetchTransitionsResponse.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchTransitionsMethod extends ApiMethodV2 {

    public FetchTransitionsMethod(RequestQueue queue, String issueKey,
                                  Response.Listener<FetchTransitionsResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Appended without encoding, so key ABC-1 gives /rest/api/2/issue/ABC-1/transitions, and
        // null gives issue/null/transitions.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * This is a wrapper object rather than an array, because the transitions sit under a
     * transitions key.
     */
    @Override
    public Class getResponseClazz() {
        return FetchTransitionsResponse.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/transitions";
    }

    /**
     * Not single, and getRequestTag returns null.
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
