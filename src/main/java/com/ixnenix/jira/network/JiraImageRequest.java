package com.ixnenix.jira.network;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An ImageRequest that sends the same Basic credentials as the API calls, so images on the JIRA
 * server (avatars, icons, attachments) load.
 */
public class JiraImageRequest extends ImageRequest {

    public JiraImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                            Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Basic " + ApiMethodV2.getBase64Authorization());
        return headers;
    }
}
