/*
 * Builds a POST that adds a comment to one issue. The constructor hands the PostCommentParams body
 * to ApiMethodV2, and the overrides supply the method, a comment path built from the issue key,
 * and IssueComment as the type the reply is read into.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.IssueComment;
import com.ixnenix.jira.network.ApiMethodV2;

public class PostCommentMethod extends ApiMethodV2 {
    private String mIssueKey;
    private static final String TAG = PostCommentMethod.class.getCanonicalName();

    public PostCommentMethod(RequestQueue requests, String issueKey, PostCommentParams params, Response.Listener<IssueComment> success, Response.ErrorListener failure) {
        super(requests, params, success, failure);
        mIssueKey = issueKey;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        // The reply is parsed as the created comment, which matches the type the success listener
        // takes.
        return IssueComment.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/" + mIssueKey + "/comment";
    }

    @Override
    public boolean isSingleRequest() {
        return false;
    }

    @Override
    public Object getRequestTag() {
        // Every instance shares this one tag, the canonical class name.
        return TAG;
    }
}
