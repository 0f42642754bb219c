package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraFieldAllowedValue;

import java.util.List;

/**
 * Backs the allowed values of one custom field. It starts empty, so getCount is 0 until setData
 * is called.
 */
public class CustomFieldListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JiraFieldAllowedValue> mAllowedValues;

    public CustomFieldListAdapter(Context context) {
        mContext = context;
        mAllowedValues = Lists.newArrayList();
    }

    /**
     * A null list, as the chooser passes when its extra is missing, shows no rows.
     */
    public void setData(List<JiraFieldAllowedValue> allowedValues) {
        mAllowedValues = allowedValues == null
                ? Lists.<JiraFieldAllowedValue>newArrayList()
                : Lists.newArrayList(allowedValues);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllowedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllowedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomFieldRowView v = (convertView == null ? new CustomFieldRowView(mContext) : (CustomFieldRowView) convertView);
        v.bindData((JiraFieldAllowedValue) getItem(position));
        return v;
    }
}
