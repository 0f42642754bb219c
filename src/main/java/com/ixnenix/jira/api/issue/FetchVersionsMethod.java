/*
 * Sets up a GET with no body for one project's versions, and the reply is read as a JiraVersion
 * array.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraVersion;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchVersionsMethod extends ApiMethodV2 {

    public FetchVersionsMethod(RequestQueue queue, String projectKey,
                               Response.Listener<JiraVersion[]> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Appended without encoding, so key ABC gives /rest/api/2/project/ABC/versions, and null
        // gives project/null/versions.
        mProjectKey = projectKey;
    }

    private String mProjectKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * The array class matches the JiraVersion[] listener.
     */
    @Override
    public Class getResponseClazz() {
        return JiraVersion[].class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/project/" + mProjectKey + "/versions";
    }

    /**
     * Not single, and getRequestTag returns null, so no shared tag applies.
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
