/*
 * Shows an array of priorities as list rows, one PriorityRowView per row. setData replaces the
 * rows and tells the list to redraw; getView then binds each row view to its priority by position.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraPriority;

import java.util.List;

/**
 * Backs the priority list. It starts empty, so getCount is 0 until setData is called.
 */
public class PriorityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JiraPriority> mPriorities;

    public PriorityListAdapter(Context context) {
        mContext = context;
        mPriorities = Lists.newArrayList();
    }

    /**
     * The array must not be null; its elements are copied into a new list, so later writes to the
     * array do not change the rows.
     */
    public void setData(JiraPriority[] priorities) {
        mPriorities = Lists.newArrayList(priorities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPriorities.size();
    }

    @Override
    public Object getItem(int position) {
        return mPriorities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a priority once setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused by casting it, which holds only while this list shows no other
        // row type.
        PriorityRowView v = (convertView == null ? new PriorityRowView(mContext) : (PriorityRowView) convertView);
        v.bindData((JiraPriority) getItem(position));
        return v;
    }
}
