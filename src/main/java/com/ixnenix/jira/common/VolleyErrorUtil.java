/*
 * Builds a readable message from a Volley error. It gives the response body followed by the HTTP
 * status code when a response exists, and otherwise the error's own message or "unknown error".
 */
package com.ixnenix.jira.common;

import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;

public class VolleyErrorUtil {
    public static String getVolleyMessage(VolleyError volleyError) {
        String errorMessage;

        if (volleyError.networkResponse != null) {
            if (volleyError.networkResponse.data != null) {
                // Decodes with the platform charset, so a body "Unauthorized" with status 401
                // gives "Unauthorized: 401".
                errorMessage = new String(volleyError.networkResponse.data);
                errorMessage += ": " + volleyError.networkResponse.statusCode;
            } else {
                errorMessage = "" + volleyError.networkResponse.statusCode;
            }
        } else {
            errorMessage = StringUtils.defaultIfEmpty(volleyError.getMessage(), "unknown error");
            if (volleyError.networkResponse != null) {
                errorMessage += ": " + volleyError.networkResponse.statusCode;
            }
        }
        return errorMessage;
    }
}
