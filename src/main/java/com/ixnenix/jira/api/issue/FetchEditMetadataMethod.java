/*
 * Sets up a GET with no body for one issue's edit metadata, and the reply is read as
 * JiraValidationFields.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraValidationFields;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchEditMetadataMethod extends ApiMethodV2 {

    public FetchEditMetadataMethod(RequestQueue queue, String issueKey,
                                   Response.Listener<JiraValidationFields> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Kept for getRequestUrl, which formats it into the path with %s and no encoding. Key
        // ABC-7 gives /rest/api/2/issue/ABC-7/editmeta, and null gives issue/null/editmeta.
        mIssueKey = issueKey;
    }

    private String mIssueKey;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /**
     * The reply type JiraValidationFields matches the listener's type parameter.
     */
    @Override
    public Class getResponseClazz() {
        return JiraValidationFields.class;
    }

    @Override
    public String getRequestUrl() {
        return String.format("/rest/api/2/issue/%s/editmeta", mIssueKey);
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
