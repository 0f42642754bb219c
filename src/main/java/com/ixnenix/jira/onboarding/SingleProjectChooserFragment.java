/*
 * Single-choice variant of the project grid. It shows the same fetched grid with no projects
 * marked and the message hidden. On a tap it passes the project to every registered FinishListener
 * instead of changing the application's chosen list. The fetch and lifecycle are inherited from
 * ProjectChooserFragment.
 */
package com.ixnenix.jira.onboarding;

import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.ixnenix.jira.model.JiraProject;

public class SingleProjectChooserFragment extends ProjectChooserFragment {

    public static SingleProjectChooserFragment newInstance() {
        return new SingleProjectChooserFragment();
    }

    @Override
    protected void bindData(JiraProject[] projects) {
        // Hides the message view instead of setting text, via the overridden updateMessage.
        updateMessage();
        // An empty selection list means no cell is highlighted; mAllProjects is left unset because
        // the base toggle listener is never installed here.
        getAdapter().setData(Lists.newArrayList(projects), Lists.<JiraProject>newArrayList());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                JiraProject project = (JiraProject) getAdapter().getItem(position);
                // With no listeners registered, a tap does nothing.
                for (FinishListener listener : getListeners()) {
                    listener.projectChosen(project);
                }
            }
        };
    }

    @Override
    protected void updateMessage() {
        mMessage.setVisibility(View.GONE);
    }
}
