/*
 * GsonRequest with a wrapped error listener: when a user is logged in, the Volley error message is
 * logged as a visible_error analytics event before the caller's error listener runs.
 */
package com.ixnenix.jira.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.common.VolleyErrorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiraRequest<T> extends GsonRequest<T> {
    public JiraRequest(int method, String url, ApiParams payload, Class<T> clazz, Map<String, String> headers, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(method, url, payload, clazz, headers, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logging is best effort: a JSONException while building the properties is
                // swallowed. The original listener is called either way, including when no user is
                // logged in.
                if (JiraApplication.getInstance().isUserLoggedIn()) {
                    try {
                        final JSONObject props = new JSONObject();
                        props.put("msg", VolleyErrorUtil.getVolleyMessage(volleyError));
                        JiraApplication.getInstance().logEvent("visible_error", props);
                    } catch (JSONException e) {
                    }
                }
                errorListener.onErrorResponse(volleyError);
            }
        });
    }
}
