package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraFilter;

import java.util.List;

/**
 * Backs the filter list. It starts empty, so getCount is 0 until setData is called.
 */
public class FilterListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JiraFilter> mFilters;

    public FilterListAdapter(Context context) {
        mContext = context;
        mFilters = Lists.newArrayList();
    }

    public void setData(List<JiraFilter> filters) {
        // Copies the list, so later changes to the caller's list do not alter the shown rows.
        mFilters = Lists.newArrayList(filters);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilters.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterRowView v = (convertView == null ? new FilterRowView(mContext) : (FilterRowView) convertView);
        v.bindData((JiraFilter) getItem(position));
        return v;
    }
}
