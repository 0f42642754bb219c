/*
 * ViewPager that lets a zoomed image keep horizontal drags for panning instead of turning pages.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.TouchImageView;

public class PinchableViewPager extends ViewPager {

	
	public PinchableViewPager(final Context context) {
		super(context);
	    init(context);
	}
	
	public PinchableViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}
	
	private void init(final Context context) {
		mContext = context;
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A zoomed image consumes the scroll instead of the pager
		if (v instanceof TouchImageView) {
			// ViewPager asks canScroll whether a child can scroll. A zoom of exactly 1.0 returns
			// false, so a swipe changes the page, and any other zoom keeps the drag.
			return ((TouchImageView)v).getCurrentZoom() != 1.0f;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
	
	private Context mContext;
	
}
