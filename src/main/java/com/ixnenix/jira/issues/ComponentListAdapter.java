package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixnenix.jira.model.JiraComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List adapter for component rows that keeps check state apart from the displayed list. setData
 * replaces the list with a copy, while the component-to-checked map survives such replacements.
 * Ticks therefore persist across a refresh for components that are equal as map keys. getView
 * binds each row with its component and checked flag.
 */
public class ComponentListAdapter extends BaseAdapter {	
	private Context mContext;
	private List<JiraComponent> mComponents;
	private Map<JiraComponent, Boolean> mComponentToIsCheckedMap;
	
	public ComponentListAdapter(Context context) {
		mContext = context;
		mComponents = Lists.newArrayList();
		mComponentToIsCheckedMap = Maps.newHashMap();
	}
	
	public void setData(List<JiraComponent> components) {
		this.mComponents = Lists.newArrayList(components);
		notifyDataSetChanged();		
	}
	
	public void setChecked(JiraComponent component, boolean checked) {		
		mComponentToIsCheckedMap.put(component, checked);
		notifyDataSetChanged();	
	}
	
	/**
	 * Walks the map, so results come in hash order and can include components no longer shown;
	 * unticked entries stay in the map with false.
	 */
	public ArrayList<JiraComponent> getSelectedComponents() {
		ArrayList<JiraComponent> components = Lists.newArrayList();
		for (JiraComponent component: mComponentToIsCheckedMap.keySet()) {
			if (mComponentToIsCheckedMap.get(component)) {
				components.add(component);
			}
		}
		
		return components;
	}
	
	@Override
	public int getCount() {		
		return mComponents.size();
	}

	@Override
	public Object getItem(int position) {		
		return mComponents.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertedView = convertView;
		if (convertedView == null) {
			convertedView = new ComponentRowView(mContext);
		}
		
		JiraComponent component = (JiraComponent)getItem(position);
		ComponentRowView rowView = (ComponentRowView)convertedView;
		// A component never toggled has no entry and shows as unchecked.
		Boolean isChecked = mComponentToIsCheckedMap.get(component);		
		rowView.bindData(component, isChecked == null ? false : isChecked);
		
		return rowView;
	}
}
