/*
 * Supplies the project grid with ProjectGridCellView cells. setData copies both lists and notifies
 * the GridView, and getView binds each project and marks it selected when any selected project has
 * the same key. Each item's position doubles as its id.
 */
package com.ixnenix.jira.onboarding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraProject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectGridAdapter extends BaseAdapter {

    private List<JiraProject> mProjects;
    /**
     * Null until the first setData, but mProjects starts empty, so getCount is 0 and getView is
     * not reached before then.
     */
    private List<JiraProject> mSelectedProjects;
    private Context mContext;

    public ProjectGridAdapter(Context context) {
        mContext = context;
        mProjects = Lists.newArrayList();
    }

    public void setData(List<JiraProject> projects, List<JiraProject> selectedProjects) {
        // Copies are taken so that later changes to the caller's lists do not show up in the grid
        // until the next setData.
        mProjects = Lists.newArrayList(projects);
        mSelectedProjects = Lists.newArrayList(selectedProjects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled cells are reused as-is; bindData and select overwrite all of their shown state.
        View v = view == null ? new ProjectGridCellView(mContext) : view;
        JiraProject currProject = (JiraProject) getItem(position);
        ProjectGridCellView cellView = ((ProjectGridCellView)v);
        cellView.bindData(currProject);

        boolean isSelected = false;
        // Matching is by key, scanning the whole selected list for every cell that is drawn.
        for (JiraProject selectedProject : mSelectedProjects) {
            if (StringUtils.equals(selectedProject.key, currProject.key)) {
                isSelected = true;
            }
        }

        cellView.select(isSelected);

        return cellView;
    }
}
