/*
 * Sets up a PUT to one issue's assignee path, with AssignIssueParams as the body and Void as the
 * response class.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class AssignIssueMethod extends ApiMethodV2 {
    /**
     * Holds the static canonical name, which all instances share and getRequestTag returns.
     */
    private static final String TAG = AssignIssueMethod.class.getCanonicalName();

    public AssignIssueMethod(RequestQueue queue, String issueKey, AssignIssueParams apiParams, Response.Listener listener,
                             Response.ErrorListener errorListener) {
        super(queue, apiParams, listener, errorListener);
        // Set after super. getRequestUrl appends it without encoding, so key ABC-1 gives
        // /rest/api/2/issue/ABC-1/assignee.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.PUT;
    }

    @Override
    public Class getResponseClazz() {
        return Void.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/assignee";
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
