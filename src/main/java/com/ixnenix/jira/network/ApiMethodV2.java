/*
 * Base for one API call: subclasses supply the path, HTTP method, response class, tag and
 * single-request flag, and start turns these into a JiraRequest on the Volley queue. If a cache
 * callback was given and the disk store holds a value under the request path, that cached value
 * goes to the callback first, and the network request is still sent afterwards. Every request
 * carries Basic authentication built from the application's stored username and password, plus a
 * JSON Accept header.
 */
package com.ixnenix.jira.network;

import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.common.collect.Maps;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.data.CachedDataCallback;
import com.ixnenix.jira.data.DiskDataStore;

import java.nio.charset.Charset;
import java.util.Map;

public abstract class ApiMethodV2 {
    private final RequestQueue mRequestQueue;
    private final ApiParams mApiParams;
    private final Response.Listener mSuccessListener;
    private final Response.ErrorListener mErrorListener;
    private final CachedDataCallback mCachedDataCallback;

    public ApiMethodV2(RequestQueue requestQueue, ApiParams apiParams,
                       Response.Listener successListener,
                       Response.ErrorListener errorListener) {
        this(requestQueue, apiParams, successListener, errorListener, null);
    }

    public ApiMethodV2(RequestQueue requestQueue, ApiParams apiParams,
                       Response.Listener successListener,
                       Response.ErrorListener errorListener,
                       CachedDataCallback cachedDataCallback) {
        mRequestQueue = requestQueue;
        mApiParams = apiParams;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mCachedDataCallback = cachedDataCallback;
    }

    public void start() {
        final DiskDataStore diskDataStore = DiskDataStore.getInstance(JiraApplication.getInstance());
        // The relative path, not the full URL, is the disk cache key.
        if (mCachedDataCallback != null && diskDataStore.contains(getRequestUrl())) {
            mCachedDataCallback.hasCache(diskDataStore.getValue(getRequestUrl(), getResponseClazz()));
        }

        final Class responseClazz = getResponseClazz();
        final JiraRequest jiraRequest = new JiraRequest(getRequestMethod(), JiraApplication.getInstance().getUrl() + getRequestUrl(), mApiParams, responseClazz, getClariHeaders(), mSuccessListener, mErrorListener);
        // For single requests, queued requests with the same tag are cancelled before this one is
        // added, so only the latest call with that tag completes.
        if (isSingleRequest()) {
            final Object requestTagObject = getRequestTag();
            jiraRequest.setTag(requestTagObject);
            mRequestQueue.cancelAll(requestTagObject);
        }

        // No retries
        jiraRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeoutInMillis(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jiraRequest);
    }

    /**
     * Subclasses may override this; start uses it as the request timeout, and because the retry
     * count is zero a timeout goes straight to the error listener.
     */
    public int getTimeoutInMillis() {
        return 10000;
    }

    public abstract String getRequestUrl();

    public abstract Class getResponseClazz();

    public abstract int getRequestMethod();

    public abstract Object getRequestTag();

    public abstract boolean isSingleRequest();

    private Map<String, String> getClariHeaders() {
        final Map<String, String> encodedHeaders = Maps.newHashMap();
        encodedHeaders.put("Authorization", "Basic " + getBase64Authorization());
        encodedHeaders.put("Accept", "application/json");
        return encodedHeaders;
    }

    /**
     * Joins username and password with a colon, encodes the result as UTF-8 and then Base64
     * without line breaks, as HTTP Basic authentication expects; a null value becomes the text
     * "null".
     */
    public static String getBase64Authorization() {
        final JiraApplication jiraApplication = JiraApplication.getInstance();
        final String username = jiraApplication.getUsername();
        final String password = jiraApplication.getPassword();
        final String usernameAndPassword = username + ":" + password;
        return Base64.encodeToString(usernameAndPassword.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
