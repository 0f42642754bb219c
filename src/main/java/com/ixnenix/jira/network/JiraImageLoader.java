/*
 * ImageLoader that builds its bitmap requests as JiraImageRequest instead of Volley's default
 * image request. The base class's caching and callback flow stays in place.
 */
package com.ixnenix.jira.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class JiraImageLoader extends ImageLoader {
    public JiraImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /**
     * Overrides the base factory and routes results back through onGetImageSuccess or
     * onGetImageError under the same cache key, so the loader can cache them and notify waiting
     * views. Bitmaps decode as RGB_565, which uses two bytes per pixel and has no alpha channel.
     */
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, String cacheKey) {
        return new JiraImageRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onGetImageSuccess(cacheKey, response);
                    }
                }, maxWidth, maxHeight, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                }
        );
    }
}
