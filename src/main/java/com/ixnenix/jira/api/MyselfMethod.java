/*
 * Sets up a GET with no body for /rest/api/2/myself, and the reply is read as one JiraUser.
 */
package com.ixnenix.jira.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.network.ApiMethodV2;

public class MyselfMethod extends ApiMethodV2 {

    public MyselfMethod(RequestQueue queue, Response.Listener<JiraUser> listener,
                        Response.ErrorListener errorListener) {
        // The listener's type parameter has to match getResponseClazz, which here is JiraUser.
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return JiraUser.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/myself";
    }

    /**
     * Not single and untagged, unlike the shared-tag calls such as CreateIssueMethod.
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
