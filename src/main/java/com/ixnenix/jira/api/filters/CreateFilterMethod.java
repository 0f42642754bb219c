/*
 * Sets up a POST to /rest/api/2/filter that sends the given JiraFilter as the body and reads the
 * created filter back as a JiraFilter.
 */
package com.ixnenix.jira.api.filters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.network.ApiMethodV2;

public class CreateFilterMethod extends ApiMethodV2 {
    /**
     * Holds the canonical class name, and it is static, so every instance returns the same tag
     * object from getRequestTag.
     */
    private static final String TAG = CreateFilterMethod.class.getCanonicalName();


    public CreateFilterMethod(RequestQueue queue, JiraFilter body,
                              Response.Listener<JiraFilter> listener, Response.ErrorListener errorListener) {
        // body is passed on unchanged to the superclass, and this class keeps no reference to it.
        super(queue, body, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return JiraFilter.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/filter";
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
