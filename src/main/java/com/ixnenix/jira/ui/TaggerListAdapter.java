/*
 * List adapter that renders each user as a TaggerRowView. Each row's own click listener forwards
 * the tap to the parent ListView's item-click listener, so selection is handled by whoever set
 * that listener on the list.
 */
package com.ixnenix.jira.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraUser;

import java.util.List;

public class TaggerListAdapter extends BaseAdapter {

	public TaggerListAdapter(Context context, ListView listView) {
		mContext = context;
		mUsers = Lists.newArrayList();
		mParentListView = listView;
	}

	public void setData(final List<JiraUser> users) {
		// Copies the given list and redraws; the adapter stays empty until this is called.
		mUsers = Lists.newArrayList(users);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mUsers.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TaggerRowView v;
		if (convertView == null) {
			v = new TaggerRowView(mContext);
		} else {
			// The recycled view is cast without a check, so the list must only hand back views
			// this adapter created.
			v = (TaggerRowView)convertView;
		}

		v.bindData((JiraUser)this.getItem(position));
		// A new listener is set on every bind, so the captured position matches the row's current
		// item after recycling.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mParentListView.getOnItemClickListener().onItemClick(mParentListView,
						v,
						position, 
						getItemId(position));
			}
		});

		return v;
	}

	private Context mContext;
	private List<JiraUser> mUsers;
	private ListView mParentListView;
}
