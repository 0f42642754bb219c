/*
 * Sets up a PUT of a JiraFilter to the path named by that filter's id, with the updated JiraFilter
 * as the reply type.
 */
package com.ixnenix.jira.api.filters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.network.ApiMethodV2;

public class EditFilterMethod extends ApiMethodV2 {

    public EditFilterMethod(RequestQueue queue, JiraFilter body,
                            Response.Listener<JiraFilter> listener, Response.ErrorListener errorListener) {
        super(queue, body, listener, errorListener);

        // This runs after super, so a null body throws NullPointerException here. The id is
        // captured once, so later changes to body.id do not change the URL.
        mFilterId = body.id;
    }

    private String mFilterId;

    @Override
    public int getRequestMethod() {
        return Request.Method.PUT;
    }

    @Override
    public Class getResponseClazz() {
        return JiraFilter.class;
    }

    @Override
    public String getRequestUrl() {
        return "/rest/api/2/filter/" + mFilterId;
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
