/*
 * Sets up a GET with no body, an empty URL string and Void as the response class, so no response
 * model is named.
 */
package com.ixnenix.jira.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class LoginMethod extends ApiMethodV2 {

    public LoginMethod(RequestQueue queue, Response.Listener listener,
                       Response.ErrorListener errorListener) {
        // The second argument is where other subclasses pass their request body; for this call it
        // is null.
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return Void.class;
    }

    @Override
    public String getRequestUrl() {
        return "";
    }

    /**
     * False here and the tag is null.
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
