/*
 * ListView adapter holding the full user list, a filtered subset that is what the list shows, and
 * a map of checked states kept per user. setData replaces the full list and shows it unfiltered;
 * filterBySearchString rebuilds the visible subset. Checked states stay in the map across new data
 * and filtering, so getSelectedAssignees can return checked users that are currently hidden.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixnenix.jira.model.JiraUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AssigneeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<JiraUser> mUsers;
	private List<JiraUser> mFilteredUsers;
	/**
	 * A user with no entry counts as unchecked; an entry set to false is skipped when collecting
	 * selections.
	 */
	private Map<JiraUser, Boolean> mAssigneeToIsCheckedMap;
	private boolean mIsCheckable;

	public AssigneeListAdapter(Context context, boolean isCheckable) {
		mContext = context;
		mUsers = Lists.newArrayList();
		mFilteredUsers = Lists.newArrayList();
		mAssigneeToIsCheckedMap = Maps.newHashMap();
		mIsCheckable = isCheckable;
	}

	public void setData(List<JiraUser> users) {
		// Copies the list and clears any filter, so text already in the search box is not
		// reapplied until it changes.
		mUsers = Lists.newArrayList(users);
		filterBySearchString(null);
	}

	public void setChecked(JiraUser user, boolean isChecked) {
		mAssigneeToIsCheckedMap.put(user, isChecked);
		notifyDataSetChanged();
	}

	public ArrayList<JiraUser> getSelectedAssignees() {
		ArrayList<JiraUser> selectedAssignees = Lists.newArrayList();

		for (JiraUser assignee : mAssigneeToIsCheckedMap.keySet()) {
			if (mAssigneeToIsCheckedMap.get(assignee)) {
				selectedAssignees.add(assignee);
			}
		}

		return selectedAssignees;
	}

	public void filterBySearchString(String searchString) {
		mFilteredUsers.clear();

		for (JiraUser user : mUsers) {
			// Case-sensitive substring match on display name or user name: "an" matches "Dana" but
			// not "ANNA".
			if (StringUtils.contains(user.displayName, searchString) || 
					StringUtils.contains(user.name, searchString)) {
				
				mFilteredUsers.add(user);
			}
		}

		// A null or empty search matches nothing in the loop above, so the full list replaces the
		// empty result here.
		if (StringUtils.isEmpty(searchString)) {
			mFilteredUsers = Lists.newArrayList(mUsers);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilteredUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilteredUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position in the filtered list, so it changes when the filter
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the ListView supplies one and rebinds it in full.
		View view = convertView != null ? convertView : new AssigneeRowView(mContext);

		JiraUser user = (JiraUser) getItem(position);

		((AssigneeRowView) view).bindData(
				user, 
				mAssigneeToIsCheckedMap.get(user) == null ? false : mAssigneeToIsCheckedMap.get(user),
				mIsCheckable
				);

		return view;
	}

}
