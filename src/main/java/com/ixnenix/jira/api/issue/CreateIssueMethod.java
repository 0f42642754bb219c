/*
 * Sets up a POST of an Issue to /rest/api/2/issue, and the reply is read back as an Issue for a
 * listener typed to that class.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.network.ApiMethodV2;

public class CreateIssueMethod extends ApiMethodV2 {
    /**
     * Holds the canonical class name, and because it is static, one tag string serves every
     * instance through getRequestTag.
     */
    private static final String TAG = CreateIssueMethod.class.getCanonicalName();

    public CreateIssueMethod(RequestQueue queue, Issue body, Response.Listener<Issue> listener,
                             Response.ErrorListener errorListener) {
        // The Issue goes to the superclass as the body, and this class holds no reference to it.
        super(queue, body, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return Issue.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue";
    }

    /**
     * Single request with a shared tag.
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
