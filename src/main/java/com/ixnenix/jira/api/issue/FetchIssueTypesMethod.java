/*
 * Sets up a GET with no body for all issue types, and the reply is read as a JiraIssueType array.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraIssueType;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchIssueTypesMethod extends ApiMethodV2 {

    public FetchIssueTypesMethod(RequestQueue queue, Response.Listener<JiraIssueType[]> listener,
                                 Response.ErrorListener errorListener) {
        // There is no body and no field to store, because the path takes no parameters.
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * The array class matches the JiraIssueType[] listener.
     */
    @Override
    public Class getResponseClazz() {
        return JiraIssueType[].class;
    }

    /**
     * The path is fixed and not scoped to any project.
     */
    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issuetype";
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
