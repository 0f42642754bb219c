/*
 * Fetches all projects over the network, shows them in a grid, and lets the user toggle each one
 * into the application's chosen-project list. onCreateView shows a spinner and starts
 * FetchProjectMethod. On success it stores the projects in the application, binds them to
 * ProjectGridAdapter and reveals the grid; on failure it reveals the grid and shows a toast.
 * Subclasses can override getOnItemClickListener, bindData and updateMessage to change how
 * selection works. Injection in onCreate must run before onCreateView, which uses mRequestQueue.
 */
package com.ixnenix.jira.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.projects.FetchProjectMethod;
import com.ixnenix.jira.model.JiraProject;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ProjectChooserFragment extends Fragment {

    /**
     * An interface for listening for when to finish
     */
    public interface FinishListener {
        /**
         * Receives the tapped project when a subclass reports a final choice; this base class
         * never calls it.
         */
        public void projectChosen(JiraProject project);
    }

    private ProjectGridAdapter mAdapter;
    /**
     * Full fetched list, kept so each toggle can rebind the adapter without refetching; it stays
     * null until a successful response arrives.
     */
    private List<JiraProject> mAllProjects;
    /**
     * Held in memory only; duplicates are not filtered, so a listener added twice is called twice.
     */
    private List<FinishListener> mListeners = Lists.newArrayList();
    private GridView mGridView;
    private ProgressBar mLoader;
    private ViewGroup mContainer;
    protected TextView mMessage;
    /**
     * Set in onAttach and used as the context for the fetch-error toast.
     */
    private Activity mParentActivity;

    private static final String SCREEN_NAME = "project_chooser";

    @Inject RequestQueue mRequestQueue;

    public static ProjectChooserFragment newInstance() {
        return new ProjectChooserFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Fills mRequestQueue through ProjectChooserFragment$$InjectAdapter; onCreateView needs
        // that field, and onCreate runs first.
        JiraApplication.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_chooser, container, false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Pick a Project");
        mGridView = (GridView) v.findViewById(R.id.project_grid);
        mLoader = (ProgressBar) v.findViewById(R.id.project_chooser_loader);
        mMessage = (TextView) v.findViewById(R.id.project_chooser_message);
        mContainer = (ViewGroup) v.findViewById(R.id.project_grid_container);
        mAdapter = new ProjectGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);

        // Hides the grid container until the fetch calls back and one of the listeners calls
        // showGrid.
        showLoader();
        new FetchProjectMethod(mRequestQueue, null,
                new Response.Listener<JiraProject[]>() {
                    @Override
                    public void onResponse(JiraProject[] projects) {
                        // A null response is treated as an empty list, so the grid shows no cells
                        // and the message still updates.
                        if (projects == null) {
                            projects = new JiraProject[0];
                        }
                        // Publishes the full list to the application before binding, so it is
                        // stored even for the single-project subclass.
                        JiraApplication.getInstance().setAllProjects(Lists.newArrayList(projects));
                        bindData(projects);
                        showGrid();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // bindData is not called on error, so the grid shows whatever the adapter held
                // (nothing on a first load) and mAllProjects stays null.
                showGrid();
                Toast.makeText(mParentActivity, "Unable to fetch projects", Toast.LENGTH_SHORT).show();
            }
        }).start();

        // The listener comes from an overridable method so a subclass can replace the toggle
        // behaviour.
        mGridView.setOnItemClickListener(getOnItemClickListener());
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = JiraApplication.getInstance().getTracker();
        t.setScreenName(SCREEN_NAME);
        t.send(new HitBuilders.AppViewBuilder().build());

        // The same screen name goes to both analytics trackers on every resume, not only on first
        // display.
        JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
    }

    /**
     * Adds a finish listener
     *
     * @param listener the listener to add
     */
    public void addListener(FinishListener listener) {
        mListeners.add(listener);
    }


    /**
     * Toggles the tapped project by key. With chosen [A, B], tapping B removes it to give [A], and
     * tapping C adds it to give [A, C]. Matching on key rather than identity lets a freshly
     * fetched project match a stored copy.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JiraApplication.getInstance().logEvent("project_selected");
                JiraProject project = (JiraProject) mAdapter.getItem(position);
                // This list is mutated in place and then handed back to the application so the
                // change is stored.
                List<JiraProject> projects = JiraApplication.getInstance().getChosenProjects();

                JiraProject projectToRemove = null;
                for (JiraProject p : projects) {
                    if (StringUtils.equals(p.key, project.key)) {
                        projectToRemove = p;
                        break;
                    }
                }
                if (projectToRemove == null) {
                    projects.add(project);
                } else {
                    projects.remove(projectToRemove);
                }

                JiraApplication.getInstance().setChosenProjects(projects);
                // The adapter copies both lists, so it reflects the new selection only through
                // this call.
                mAdapter.setData(mAllProjects, projects);
                updateMessage();
            }
        };
    }

    protected void updateMessage() {
        // For example, with three chosen projects the message reads "You've selected 3 projects to
        // filter on."; with none it shows the prompt.
        mMessage.setText(JiraApplication.getInstance().getChosenProjects().isEmpty() ?
                        "Select projects to filter on:" :
                        String.format("You've selected %d projects to filter on.", JiraApplication.getInstance().getChosenProjects().size()));
    }

    protected ProjectGridAdapter getAdapter() {
        return mAdapter;
    }


    /**
     * Keeps its own copy of the fetched projects for later toggles, and marks cells whose key is
     * already in the application's chosen list.
     */
    protected void bindData(JiraProject[] projects) {
        mAllProjects = Lists.newArrayList(projects);
        mAdapter.setData(Lists.newArrayList(projects), JiraApplication.getInstance().getChosenProjects());
        updateMessage();
    }

    protected List<FinishListener> getListeners() {
        return mListeners;
    }

    /**
     * The loader and the grid container are always shown opposite each other, so exactly one of
     * them is visible.
     */
    private void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
    }

    private void showGrid() {
        mLoader.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

}
