/*
 * Lets the user pick one Jira priority from a list and hands it back to the activity that launched
 * it. onCreate injects the Volley request queue, connects a PriorityListAdapter to the list view
 * and calls fetchPriorities. fetchPriorities shows any priorities cached on disk at once, then
 * always requests fresh ones over the network, and a successful response replaces both the list
 * and the cache. Tapping a row sets RESULT_OK with the chosen JiraPriority and finishes. The
 * toolbar's close icon backs out without a result.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchIssuePrioritiesMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraPriority;

import javax.inject.Inject;

public class PriorityChooserActivity extends ActionBarActivity {
    /**
     * DiskDataStore key under which the last successful network fetch is saved and read back on
     * the next launch.
     */
    private static final String PRIORITIES = "prioritiesKey";

    /**
     * Intent extra key the result is stored under, so the launching activity must read the chosen
     * priority back with this same key.
     */
    public static final String PRIORITY_DATA_KEY = "priorityDataKey";

    @Inject RequestQueue mRequestQueue;

    private ListView mListView;
    private ProgressBar mLoader;
    private PriorityListAdapter mAdapter;

    /**
     * Starts the chooser for a result; requestCode is handed back unchanged to the caller's
     * onActivityResult, so the caller can tell this result apart from others.
     */
    public static void launchActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PriorityChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the assignee chooser layout, which is why the list and loader below are looked up
        // by assignee ids.
        setContentView(R.layout.activity_assignee_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Priority");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);

        // Must run before fetchPriorities, which hands mRequestQueue to the request.
        JiraApplication.getInstance().inject(this);

        mListView = (ListView) findViewById(R.id.assignee_listview);
        mLoader = (ProgressBar) findViewById(R.id.assignee_loader);

        mAdapter = new PriorityListAdapter(this);
        mListView.setAdapter(mAdapter);

        fetchPriorities();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(PRIORITY_DATA_KEY, (JiraPriority) mAdapter.getItem(position));
                PriorityChooserActivity.this.setResult(RESULT_OK, data);
                PriorityChooserActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
            // The toolbar's navigation (close) icon arrives as android.R.id.home; backing out
            // finishes without setResult, so the caller receives RESULT_CANCELED and no data.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    private void fetchPriorities() {
        showLoader();
        // If priorities are cached, they are shown at once and the loader is hidden; the network
        // request below still runs and overwrites both the list and the cache when it succeeds.
        if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(PRIORITIES)) {
            JiraPriority[] priorities = (JiraPriority[]) DiskDataStore.getInstance(JiraApplication.getInstance()).
                    getValue(PRIORITIES, JiraPriority[].class);
            mAdapter.setData(priorities);
            hideLoader();
        }
        FetchIssuePrioritiesMethod method = new FetchIssuePrioritiesMethod(mRequestQueue,
                new Response.Listener<JiraPriority[]>() {
                    @Override
                    public void onResponse(JiraPriority[] jiraPriorities) {
                        hideLoader();
                        mAdapter.setData(jiraPriorities);
                        DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(PRIORITIES, jiraPriorities);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the loader is hidden so the list reappears: it holds the
                        // cached priorities if any were loaded, and is empty otherwise.
                        hideLoader();
                    }
                }
        );

        method.start();
    }

    private void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void hideLoader() {
        mLoader.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
