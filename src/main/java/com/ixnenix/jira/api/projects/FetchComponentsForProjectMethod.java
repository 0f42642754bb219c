/*
 * Builds a GET that lists the components of one project, sending no body and reading the reply as
 * an array of JiraComponent.
 */
package com.ixnenix.jira.api.projects;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchComponentsForProjectMethod extends ApiMethodV2 {
    private final String mProjectKey;
    public FetchComponentsForProjectMethod(RequestQueue requests, String projectKey, Response.Listener<JiraComponent[]> success, Response.ErrorListener failure) {
        // No params are passed, because the project key travels in the path.
        super(requests, null, success, failure);
        mProjectKey = projectKey;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return JiraComponent[].class;
    }

    @Override
    public String getRequestUrl() {
        // String.format inserts the key as is, so a null key gives the path segment null.
        return String.format("/rest/api/2/project/%s/components", mProjectKey);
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
