/*
 * Sets up a GET with no body for one role's details, starting from an absolute role URL, and the
 * reply is read into FetchRoleDetailsResponse.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchRoleDetailsMethod extends ApiMethodV2 {

    public FetchRoleDetailsMethod(RequestQueue queue, String url,
                                  Response.Listener<FetchRoleDetailsResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Stored whole. The base is cut off only when getRequestUrl runs.
        mRoleUrl = url;
    }

    private String mRoleUrl;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return FetchRoleDetailsResponse.class;
    }

    /**
     * The cut is by length only. With a 20-character base, the first 20 characters are removed
     * whatever they are, and a role URL shorter than the base throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public String getRequestUrl() {
        // The role URL is absolute; strip the server base to get the path
        return mRoleUrl.substring(JiraApplication.getInstance().getUrl().length());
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
