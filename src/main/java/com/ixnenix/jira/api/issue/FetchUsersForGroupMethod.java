/*
 * Sets up a GET with no body for one group with its users expanded, and the reply is read into
 * FetchUsersForGroupResponse.
 */
package com.ixnenix.jira.api.issue;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchUsersForGroupMethod extends ApiMethodV2 {

    public FetchUsersForGroupMethod(RequestQueue queue, String group,
                                    Response.Listener<FetchUsersForGroupResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Stored raw, because encoding happens in getRequestUrl, so spaces and other reserved
        // characters in the name go out escaped.
        mGroupName = group;
    }

    private String mGroupName;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * This is a wrapper object, because the users sit under a users key rather than at the top
     * level of the reply.
     */
    @Override
    public Class getResponseClazz() {
        return FetchUsersForGroupResponse.class;
    }

    @Override
    public String getRequestUrl() {
        // The group name is URL-encoded. For example, jira devs gives
        // /rest/api/2/group?expand=users&groupname=jira%20devs.
        return "/rest/api/2/group?expand=users&groupname=" + Uri.encode(mGroupName);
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
