/*
 * Sets up a GET with no body for all priorities, and the reply is read as a JiraPriority array.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraPriority;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchIssuePrioritiesMethod extends ApiMethodV2 {

    public FetchIssuePrioritiesMethod(RequestQueue queue, Response.Listener<JiraPriority[]> listener,
                                      Response.ErrorListener errorListener) {
        // The body is null because the path takes no parameters, and the constructor stores
        // nothing.
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * The array class matches the JiraPriority[] listener.
     */
    @Override
    public Class getResponseClazz() {
        return JiraPriority[].class;
    }

    /**
     * The path is fixed, so no project or issue narrows the list.
     */
    @Override
    public String getRequestUrl() {
        return "/rest/api/2/priority";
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
