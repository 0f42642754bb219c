/*
 * Builds a GET of a sprint list from a fixed URL, passing the given params and listeners to
 * ApiMethodV2 and naming no response class.
 */
package com.ixnenix.jira.api.sprint;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;
import com.ixnenix.jira.network.ApiParams;

public class FetchSprintsMethod extends ApiMethodV2 {
    public FetchSprintsMethod(RequestQueue requests, ApiParams requestParams, Response.Listener successListener, Response.ErrorListener errorListener) {
        super(requests, requestParams, successListener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The JQL filter is fixed in the query string, with %3D as the encoded equals sign, so the
        // URL never varies with the params.
        return "/rest/greenhopper/latest/integration/teamcalendars/sprint/list?jql=project+%3D+CLR";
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
