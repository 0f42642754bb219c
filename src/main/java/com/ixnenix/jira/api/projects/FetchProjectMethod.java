/*
 * Builds a GET of the project list, reading the reply as an array of JiraProject; the given params
 * are passed unchanged to ApiMethodV2.
 */
package com.ixnenix.jira.api.projects;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.network.ApiMethodV2;
import com.ixnenix.jira.network.ApiParams;

public class FetchProjectMethod extends ApiMethodV2 {
    public FetchProjectMethod(RequestQueue requests, ApiParams params, Response.Listener<JiraProject[]> success, Response.ErrorListener failure) {
        super(requests, params, success, failure);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return JiraProject[].class;
    }

    @Override
    public String getRequestUrl() {
        // The path carries no project key or query, so every instance targets the same endpoint.
        return "/rest/api/2/project";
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
