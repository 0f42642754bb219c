/*
 * Sets up a GET with no body for issue-creation metadata, and the reply is read as one
 * CreateMetadata object.
 */
package com.ixnenix.jira.api.issue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.CreateMetadata;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchCreateMetadataMethod extends ApiMethodV2 {

    public FetchCreateMetadataMethod(RequestQueue queue, Response.Listener<CreateMetadata> listener,
                                     Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return CreateMetadata.class;
    }

    /**
     * The expand value names the nested path projects.issuetypes.fields. It is fixed, so every
     * call asks for the same nested detail.
     */
    @Override
    public String getRequestUrl() {
        return "/rest/api/2/issue/createmeta?expand=projects.issuetypes.fields";
    }

    /**
     * Not single and untagged, like the other plain fetches.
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
