/*
 * A checkable list row for one resolution. Each constructor inflates the row layout through init,
 * and bindData sets the name and the checked look.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraResolution;

public class ResolutionRowView extends FrameLayout {

    private Context mContext;
    private CheckedTextView mCheckedTextView;
    /**
     * Copy of the last bound state, which the chooser's click handler reads to decide the toggle;
     * only bindData changes it.
     */
    private boolean mIsChecked;

    public ResolutionRowView(Context context) {
        super(context);
        init(context);
    }

    public ResolutionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResolutionRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bindData(JiraResolution data, boolean isChecked) {
        mIsChecked = isChecked;

        mCheckedTextView.setText(data.name);
        // Checked rows are drawn bold as well as ticked; a null typeface keeps the default font
        // family in the chosen style.
        mCheckedTextView.setTypeface(null, isChecked ? Typeface.BOLD : Typeface.NORMAL);
        mCheckedTextView.setChecked(isChecked);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    private void init(Context context) {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.fix_version_row_view, this);
        mCheckedTextView = (CheckedTextView) v.findViewById(R.id.fix_versions_name);
    }
}
