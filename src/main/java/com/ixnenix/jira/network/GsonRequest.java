/*
 * Volley request that sends a JSON body and parses the JSON response into a given class with Gson.
 * The body comes from the ApiParams payload when one is set, otherwise from the raw string. The
 * response is decoded with the charset named in the response headers and delivered to the
 * listener. Parse failures, either an unsupported charset or malformed JSON, become a ParseError
 * on Volley's error path. When custom headers are supplied, they replace Volley's defaults
 * entirely.
 */
package com.ixnenix.jira.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GsonRequest<T> extends Request<T> {
    private static final String TAG = GsonRequest.class.getCanonicalName();

    private final boolean oob;
    private final Gson mGson = new Gson();
    private final String rawPayload;
    private final ApiParams payload;
    private final Class<T> mClazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * The charset of the request body.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url         URL of the request to make
     * @param clazz       Relevant class object, for Gson's reflection
     * @param headers     Map of request headers
     */
    public GsonRequest(int method, String url, ApiParams payload, String rawPayload, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, boolean oob) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.payload = payload;
        this.oob = oob;
        this.rawPayload = rawPayload;
    }

    /**
     * Convenience form with no raw payload and oob set to false.
     */
    public GsonRequest(int method, String url, ApiParams payload, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, payload, null, clazz, headers, listener, errorListener, false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers parsed from the response are passed along so Volley's cache can store
            // the result.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     */
    @Override
    public byte[] getBody() {
        String rawPayload = this.rawPayload;
        // A payload object takes precedence; for example, a Worklog is serialized to JSON and any
        // raw string is ignored.
        if (payload != null) {
            rawPayload = new Gson().toJson(payload);
        }
        // Turns a null or empty body into the empty string, so a request with neither payload nor
        // raw string sends zero bytes.
        rawPayload = StringUtils.defaultIfEmpty(rawPayload, StringUtils.EMPTY);

        try {
            return rawPayload == null ? null : rawPayload.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    rawPayload, PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * Gets the content type of the payload for a POST or PUT.
     */
    @Override
    public String getBodyContentType() {
        // Declares JSON for every request, even when the body is empty.
        return "application/json";
    }
}
