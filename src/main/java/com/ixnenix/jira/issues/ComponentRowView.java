package com.ixnenix.jira.issues;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraComponent;

/**
 * Row view for one component: a CheckedTextView shows the name, bold and checked when the
 * component is selected. It keeps the last bound checked flag so ComponentChooserActivity can
 * toggle it on tap. Every constructor runs init, so the text view exists before bindData is
 * called.
 */
public class ComponentRowView extends FrameLayout {
	private CheckedTextView mCheckedTextView;
	private Context mContext;
	private boolean mIsChecked;
	
	public ComponentRowView(Context context) {
		super(context);
		init(context);
	}
	
	public ComponentRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ComponentRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void bindData(JiraComponent component, boolean isChecked) {	
		mIsChecked = isChecked;
		mCheckedTextView.setText(component.name);
		mCheckedTextView.setTypeface(null, isChecked ? Typeface.BOLD : Typeface.NORMAL);
		mCheckedTextView.setChecked(isChecked);
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}
	
	private void init(Context context) {
		mContext = context;
		// Inflating with this as the root attaches the layout to the frame, so findViewById
		// searches the new children.
		mCheckedTextView = (CheckedTextView)LayoutInflater.from(mContext).inflate(R.layout.fix_version_row_view, this).findViewById(R.id.fix_versions_name);
	}
}
