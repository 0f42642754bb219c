/*
 * Read-only labeled field row. init inflates a key/value layout into this frame. bindData shows
 * the field's name as the key and the given string as the value, with a grey italic placeholder
 * when the string is empty.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraValidationField;

import org.apache.commons.lang3.StringUtils;

public class StringFieldView extends FrameLayout {

	public StringFieldView(Context context) {
		super(context);
		init(context);
	}

	public StringFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public StringFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public void bindData(final String data, final JiraValidationField field) {
		mValidationField = field;
		mKey.setText(mValidationField.name);
		
		// isEmpty covers both null and "", which both show "(Not set)", while " " counts as set
		// and is shown as is.
		if (StringUtils.isEmpty(data)) {
			mValue.setText("(Not set)");
			mValue.setTypeface(null, Typeface.ITALIC);
			mValue.setTextColor(this.getResources().getColor(R.color.grey73));
		} else {
			mValue.setText(data);
			// The typeface and color are reset here so a view rebound after the empty case doesn't
			// keep the italic grey style. The value takes the key's colors.
			mValue.setTypeface(null, Typeface.NORMAL);
			mValue.setTextColor(mKey.getTextColors());
		}
	}

	private void init(final Context context) {
		mContext = context;
		View v = LayoutInflater.from(mContext).inflate(R.layout.string_field_view, this);
		mKey = (TextView)v.findViewById(R.id.string_field_key);
		mValue = (TextView)v.findViewById(R.id.string_field_value);
	}
	
	private Context mContext;
	private JiraValidationField mValidationField;
	private TextView mKey;
	private TextView mValue;
}
