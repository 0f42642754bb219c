/*
 * Feeds issue comments to a list that animates additions through AnimateAddAdapter. setData wraps
 * the array into a list for the base class. getView binds each comment into an
 * IssueCommentRowView, reusing a recycled row when one is given.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.IssueComment;
import com.ixnenix.jira.ui.AnimateAddAdapter;

public class IssueDetailCommentAdapter extends AnimateAddAdapter<IssueComment> {
  private Context mContext;

  public IssueDetailCommentAdapter(Context context) {
    super(context);
    mContext = context;
  }

  public void setData(IssueComment[] data) {
    super.setData(Lists.newArrayList(data));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    IssueCommentRowView rowView = (convertView == null) ? new IssueCommentRowView(mContext) : (IssueCommentRowView) convertView;
    rowView.bindData(getItem(position));
    return rowView;
  }
}
