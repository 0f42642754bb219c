/*
 * Backs the resolution list and remembers which resolutions the user has ticked. The list contents
 * and the checked state are kept apart: setData replaces only the list, and the checked map lives
 * on across reloads. getView reads the map to bind each row, and getSelectedResolutions reads it
 * to build the result.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixnenix.jira.model.JiraResolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResolutionListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JiraResolution> mResolutions;
    /**
     * Keyed through JiraResolution's equals and hashCode, and a resolution with no entry counts as
     * unchecked. After setData swaps in new objects, earlier ticks still apply only if those
     * methods treat the new objects as equal to the old ones.
     */
    private Map<JiraResolution, Boolean> mResolutionToIsCheckedMap;

    public ResolutionListAdapter(Context context) {
        mContext = context;
        mResolutions = Lists.newArrayList();
        mResolutionToIsCheckedMap = Maps.newHashMap();
    }

    public void setData(JiraResolution[] resolutions) {
        mResolutions = Lists.newArrayList(resolutions);
        notifyDataSetChanged();
    }

    public void setChecked(JiraResolution resolution, boolean isChecked) {
        mResolutionToIsCheckedMap.put(resolution, isChecked);
        notifyDataSetChanged();
    }

    public ArrayList<JiraResolution> getSelectedResolutions() {
        ArrayList<JiraResolution> selectedResolutions = Lists.newArrayList();
        // Entries set to false stay in the map and are skipped here; the result follows the
        // HashMap's iteration order, not the on-screen order.
        for (JiraResolution resolution : mResolutionToIsCheckedMap.keySet()) {
            if (mResolutionToIsCheckedMap.get(resolution)) {
                selectedResolutions.add(resolution);
            }
        }

        return selectedResolutions;
    }

    @Override
    public int getCount() {
        return mResolutions.size();
    }

    @Override
    public Object getItem(int position) {
        return mResolutions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, so bindData must reset both the text and the
        // check state every time.
        View v = (convertView == null) ? new ResolutionRowView(mContext) : convertView;
        JiraResolution data = (JiraResolution) getItem(position);
        ResolutionRowView resolutionRow = (ResolutionRowView) v;

        Boolean isChecked = mResolutionToIsCheckedMap.get(data);
        resolutionRow.bindData(data, (isChecked == null) ? false : isChecked);

        return v;
    }
}
