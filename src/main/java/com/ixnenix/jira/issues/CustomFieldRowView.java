/*
 * Row view that shows one allowed custom field value as the text of a CheckedTextView. Every
 * constructor runs init, which inflates the row layout into this frame. bindData then keeps the
 * value and displays its value string.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraFieldAllowedValue;

public class CustomFieldRowView extends FrameLayout {
	private CheckedTextView mDisplayText;
	private Context mContext;
	private JiraFieldAllowedValue mJiraFieldAllowedValue;
	
	public CustomFieldRowView(Context context) {
		super(context);
		init(context);
	}
	
	public CustomFieldRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CustomFieldRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void bindData(JiraFieldAllowedValue fieldAllowedValue) {
		mJiraFieldAllowedValue = fieldAllowedValue;
		mDisplayText.setText(fieldAllowedValue.value);
	}
	
	private void init(Context context) {
		mContext = context;
		// Inflation attaches the layout under this frame, so the lookup finds the text view among
		// the new children.
		mDisplayText = (CheckedTextView)LayoutInflater.from(mContext).inflate(R.layout.custom_field_row_view, this).findViewById(R.id.custom_field_display_value);
				
	}

}
