/*
 * Row showing a user's display name and large avatar. Every constructor runs init, which injects
 * the image loader and inflates the row layout into this frame. bindData can then be called again
 * each time the row is reused.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class TaggerRowView extends FrameLayout {

	public TaggerRowView(Context context) {
		super(context);
		init(context);
	}

	public TaggerRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TaggerRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void bindData(JiraUser user) {
		mName.setText(user.displayName);
		// The avatar loads through the injected loader, so this relies on init having injected it
		// first.
		mPicView.setImageUrl(user.avatarUrls.large, mImageLoader);
	}
	
	private void init(final Context context) {
		mContext = context;
		// The list adapter creates rows with new rather than through the graph, so each row
		// injects itself here.
		JiraApplication.getInstance().inject(this);
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.tagger_row_view, this);
		mName = (TextView)v.findViewById(R.id.tagger_row_view_name);
		mPicView = (NetworkImageView)v.findViewById(R.id.tagger_row_view_image);
	}

	@Inject JiraImageLoader mImageLoader;
	private Context mContext;
	private TextView mName;
	private NetworkImageView mPicView;
}
