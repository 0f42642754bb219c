/*
 * Sets up a GET with no body for one issue's comments, read into FetchIssueCommentResponse. The
 * request is marked single and uses a shared tag.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchIssueCommentsMethod extends ApiMethodV2 {
    /**
     * Holds the static canonical name, so all comment fetches share one tag whatever the issue
     * key.
     */
    private static final String TAG = FetchIssueCommentsMethod.class.getCanonicalName();

    public FetchIssueCommentsMethod(RequestQueue queue, String issueKey,
                                    Response.Listener<FetchIssueCommentResponse> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Appended without encoding, so key ABC-1 gives /rest/api/2/issue/ABC-1/comment.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return FetchIssueCommentResponse.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/comment";
    }

    /**
     * Returns true, paired with the shared TAG that getRequestTag returns.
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
