/*
 * A checkable list row for one version. bindData shows the name, bolds and checks it when the
 * version is selected, and keeps the flag so a click handler can read the row's current state
 * through isChecked before toggling it.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraVersion;

public class FixVersionRowView extends FrameLayout {

  private Context mContext;
  private CheckedTextView mCheckedTextView;
  private boolean mIsChecked;
  
  public FixVersionRowView(Context context) {
    super(context);
    init(context);
  }
  
  public FixVersionRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  public FixVersionRowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * The flag is kept apart from the CheckedTextView, so isChecked reports exactly what the last
   * bindData set. For example, true gives bold text with the check mark shown.
   */
  public void bindData(JiraVersion version, boolean isChecked) {
    mIsChecked = isChecked;
    mCheckedTextView.setText(version.name);
    mCheckedTextView.setTypeface(null, isChecked ? Typeface.BOLD : Typeface.NORMAL);
    mCheckedTextView.setChecked(isChecked);
  }
  
  public boolean isChecked() {
    return mIsChecked;
  }
  
  private void init(Context context) {
    mContext = context;
    FrameLayout layout = (FrameLayout) LayoutInflater
        .from(mContext)
        .inflate(R.layout.fix_version_row_view, this);
    mCheckedTextView = (CheckedTextView) layout.findViewById(R.id.fix_versions_name);
  }
}
