/*
 * Backs a list of versions with a separate checked-state map keyed by version, so replacing the
 * list through setData keeps earlier selections for versions that compare equal. getView binds
 * each row from both, and versions never toggled count as unchecked. getSelectedFixVersions reads
 * only the map.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixnenix.jira.model.JiraVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FixVersionsAdapter extends BaseAdapter {

  private Context mContext;
  private List<JiraVersion> mVersions;
  /**
   * Holds only versions toggled through setChecked. A version switched back off stays in the map
   * with a false value.
   */
  private Map<JiraVersion, Boolean> mVersionToIsCheckedMap;
  
  public FixVersionsAdapter(Context context) {
    mContext = context;
    mVersions = Lists.newArrayList();
    mVersionToIsCheckedMap = Maps.newHashMap();
  }
  
  public void setData(List<JiraVersion> versions) {
    // Guava copies the list, so later changes to the caller's list do not alter the rows.
    mVersions = Lists.newArrayList(versions);
    notifyDataSetChanged();
  }
  
  public void setChecked(JiraVersion version, boolean isChecked) {
    mVersionToIsCheckedMap.put(version, isChecked);
    notifyDataSetChanged();
  }
  
  public ArrayList<JiraVersion> getSelectedFixVersions() {
    ArrayList<JiraVersion> selectedVersions = Lists.newArrayList();
    
    // Order follows HashMap iteration, not list order, and false entries are skipped.
    for (JiraVersion version : mVersionToIsCheckedMap.keySet()) {
      if (mVersionToIsCheckedMap.get(version)) {
        selectedVersions.add(version);
      }
    }
    
    return selectedVersions;
  }
  
  @Override
  public int getCount() {
    return mVersions.size();
  }

  @Override
  public Object getItem(int pos) {
    return mVersions.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    // A recycled row is rebound in full, including its checked state and typeface.
    convertView = convertView != null ? convertView : new FixVersionRowView(mContext);
    JiraVersion version = (JiraVersion) getItem(pos);
    Boolean isChecked = mVersionToIsCheckedMap.get(version);
    ((FixVersionRowView) convertView).bindData(version, isChecked != null ? isChecked : false);
    return convertView;
  }
}
