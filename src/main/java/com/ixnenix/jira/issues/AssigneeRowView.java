/*
 * List row showing a user's name, display name and large avatar, with an optional check mark. Each
 * constructor inflates the row layout and asks the application to inject the image loader before
 * any binding. bindData fills the views and remembers the checked state so the activity's click
 * handler can read it back through isChecked.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class AssigneeRowView extends FrameLayout {

	private Context mContext;

	private CheckedTextView mName;
	private TextView mDisplayName;
	private NetworkImageView mPicView;
	
	private boolean mIsChecked;
	
	@Inject
	JiraImageLoader mImageLoader;

	public AssigneeRowView(Context context) {
		super(context);
		init(context);
	}

	public AssigneeRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AssigneeRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void bindData(JiraUser user, boolean isChecked, boolean isCheckable) {
		// Cached here because the click listener reads this value to decide the toggled state.
		mIsChecked = isChecked;
		
		mName.setText(user.name);
		
		mDisplayName.setText(user.displayName);
		
		// NetworkImageView loads the avatar through the injected loader, so injection in init must
		// already have happened.
		mPicView.setImageUrl(user.avatarUrls.large, mImageLoader);
		
		mName.setChecked(isChecked);
		
		if (!isCheckable) {
			// Removing the drawable hides the check mark; nothing here adds it back if the same
			// row is later bound as checkable.
			mName.setCheckMarkDrawable(null);
		}
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}

	private void init(Context context) {
		mContext = context;
		
		// Done before inflation so mImageLoader is set by the time bindData first runs.
		JiraApplication.getInstance().inject(this);

		// Inflates with this frame as the parent, so the returned view is this row and the lookups
		// below search its children.
		View v = LayoutInflater.from(mContext).inflate(R.layout.assignee_row_view, this);
		
		mName = (CheckedTextView) v.findViewById(R.id.assignee_name);
		mDisplayName = (TextView) v.findViewById(R.id.assignee_display_name);
		mPicView = (NetworkImageView) v.findViewById(R.id.assignee_pic);
	}
}
