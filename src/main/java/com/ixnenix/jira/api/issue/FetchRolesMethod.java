/*
 * Sets up a GET with no body for a project's roles, read into FetchRolesResponse, which holds one
 * string per named role.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchRolesMethod extends ApiMethodV2 {

    public FetchRolesMethod(RequestQueue queue, String projectKey,
                            Response.Listener<FetchRolesResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Stored for getRequestUrl, which applies no encoding, so key ABC gives
        // /rest/api/2/project/ABC/role.
        mProjectKey = projectKey;
    }

    private String mProjectKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * This is a single object class, not an array, because the roles come back keyed by name.
     */
    @Override
    public Class getResponseClazz() {
        return FetchRolesResponse.class;
    }

    @Override
    public String getRequestUrl() {
        // mProjectKey fills the project segment of the path. A null value becomes "null".
        return "/rest/api/2/project/" + mProjectKey + "/role";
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
