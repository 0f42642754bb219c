/*
 * Builds a GET for the users who can be assigned issues in one project, with the reply read as a
 * JiraUser array. A search term can narrow the list. The constructor only stores the project key
 * and the term. getRequestUrl builds the query string from them each time it is called, so nothing
 * is cached between calls.
 */
package com.ixnenix.jira.api.assignable;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.network.ApiMethodV2;

public class FetchAssignableMethod extends ApiMethodV2 {

    public FetchAssignableMethod(RequestQueue queue, String projectKey, String searchTerm,
                                 Response.Listener<JiraUser[]> listener, Response.ErrorListener errorListener) {
        super(queue, null, listener, errorListener);

        // Stored as given. getRequestUrl inserts it with %s and does not encode it, so a null key
        // becomes project=null.
        mProjectKey = projectKey;
        mSearchTerm = searchTerm;
    }

    private String mProjectKey;
    private String mSearchTerm;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        // The array class matches the JiraUser[] listener.
        return JiraUser[].class;
    }

    @Override
    public String getRequestUrl() {
        // Paging is fixed to one page from index 0 with up to 1000 entries. For example, key ABC
        // gives ...search?project=ABC&startAt=0&maxResults=1000; a search term is sent as username.
        return String.format("/rest/api/2/user/assignable/search?project=%s&startAt=0&maxResults=%d", mProjectKey, 1000)
                + (mSearchTerm == null || mSearchTerm.isEmpty() ? "" : "&username=" + Uri.encode(mSearchTerm));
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
