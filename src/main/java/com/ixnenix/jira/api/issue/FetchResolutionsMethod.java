/*
 * Sets up a GET with no body for all resolutions, and the reply is read as a JiraResolution array.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraResolution;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchResolutionsMethod extends ApiMethodV2 {

    public FetchResolutionsMethod(RequestQueue queue, Response.Listener<JiraResolution[]> listener,
                                  Response.ErrorListener errorListener) {
        // There is no body and nothing to store, because the path has no parameters.
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * The array class matches the JiraResolution[] listener.
     */
    @Override
    public Class getResponseClazz() {
        return JiraResolution[].class;
    }

    /**
     * The path is fixed, so it is the same for every issue.
     */
    @Override
    public String getRequestUrl() {
        return "/rest/api/2/resolution";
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
