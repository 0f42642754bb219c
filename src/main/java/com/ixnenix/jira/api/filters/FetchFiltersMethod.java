/*
 * Sets up a GET with no body for the favourite-filters path, and the reply is read as an array of
 * JiraFilter.
 */
package com.ixnenix.jira.api.filters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchFiltersMethod extends ApiMethodV2 {

    public FetchFiltersMethod(RequestQueue queue, Response.Listener<JiraFilter[]> listener,
                              Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * This is an array class, to match the JiraFilter[] listener. A single-object class here would
     * not match the listener's type.
     */
    @Override
    public Class getResponseClazz() {
        return JiraFilter[].class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/filter/favourite";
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
