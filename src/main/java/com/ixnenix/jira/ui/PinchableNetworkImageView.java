package com.ixnenix.jira.ui;

import android.content.Context;

import com.android.volley.toolbox.TouchImageView;

/**
 * A gallery page: a network image that can be pinched to zoom.
 */
public class PinchableNetworkImageView extends TouchImageView {
    public PinchableNetworkImageView(Context context) {
        super(context);
    }
}
