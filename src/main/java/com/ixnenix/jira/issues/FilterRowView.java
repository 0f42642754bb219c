/*
 * A list row that inflates its own layout into itself and shows one filter's name. bindData can be
 * called again whenever the row is reused for another filter.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraFilter;

public class FilterRowView extends FrameLayout {

  private Context mContext;
  private TextView mName;
  
  public FilterRowView(Context context) {
    super(context);
    init(context);
  }
  
  public FilterRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  public FilterRowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }
  
  /**
   * Every constructor ends here. Inflating with this as the root attaches the layout's views to
   * this FrameLayout, so the returned layout is this view and the lookup finds the name view
   * inside it.
   */
  private void init(Context context) {
    mContext = context;
    FrameLayout layout = (FrameLayout) LayoutInflater
        .from(mContext)
        .inflate(R.layout.filter_row_view, this);
    mName = (TextView) layout.findViewById(R.id.filter_row_view_name);
  }
  
  public void bindData(JiraFilter filter) {
    mName.setText(filter.name);
  }
}
