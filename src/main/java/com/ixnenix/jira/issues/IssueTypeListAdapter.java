/*
 * Backs the issue-type ListView with a list of JiraIssueType that setData replaces as a whole and
 * then tells the list to redraw. Rows are IssueTypeRowView instances, reused when the ListView
 * hands one back, and item ids are simply positions.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraIssueType;

import java.util.List;

public class IssueTypeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JiraIssueType> mIssueTypes;

    public IssueTypeListAdapter(Context context) {
        mContext = context;
        mIssueTypes = Lists.newArrayList();
    }

    public void setData(JiraIssueType[] issueTypes) {
        // Copies the array into a new list, so later changes to the caller's array are not seen
        // here.
        mIssueTypes = Lists.newArrayList(issueTypes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mIssueTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mIssueTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view was created by this adapter as an IssueTypeRowView.
        IssueTypeRowView v = (convertView == null ? new IssueTypeRowView(mContext) : (IssueTypeRowView) convertView);
        v.bindData((JiraIssueType)getItem(position));
        return v;
    }
}
