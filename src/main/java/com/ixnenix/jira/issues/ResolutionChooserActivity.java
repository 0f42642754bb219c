/*
 * Lets the user tick any number of Jira resolutions and hands them back to the launching activity.
 * Like the priority chooser, it shows a cached array from DiskDataStore first and then always
 * fetches from the network. Every network result gets an extra "Unresolved" entry at the top
 * before it is shown and cached. Row taps only toggle a check mark kept in ResolutionListAdapter,
 * and the selection is returned only when the Save menu action is pressed; the close icon backs
 * out without a result.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchResolutionsMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraResolution;

import java.util.List;

import javax.inject.Inject;

public class ResolutionChooserActivity extends ActionBarActivity {
    /**
     * DiskDataStore key for the last fetched resolutions, which are stored with the Unresolved
     * entry already added.
     */
    private static final String RESOLUTIONS = "resolutionsKey";

    /**
     * Intent extra key that holds the returned ArrayList of selected resolutions.
     */
    public static final String RESOLUTION_DATA_KEY = "resolutionsDataKey";

    @Inject RequestQueue mRequestQueue;

    private ListView mListView;
    private ProgressBar mLoader;
    private ResolutionListAdapter mAdapter;

    public static void launchActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ResolutionChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the assignee chooser layout and its view ids.
        setContentView(R.layout.activity_assignee_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Resolutions");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);

        // Injection fills mRequestQueue, which fetchResolutions hands to the request, so this call
        // must come before that one.
        JiraApplication.getInstance().inject(this);

        mListView = (ListView) findViewById(R.id.assignee_listview);
        mLoader = (ProgressBar) findViewById(R.id.assignee_loader);

        mAdapter = new ResolutionListAdapter(this);
        mListView.setAdapter(mAdapter);

        fetchResolutions();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by reading the tapped row's displayed state. That state matches the
                // adapter because getView binds every row from the adapter's checked map, and
                // setChecked then redraws the list.
                mAdapter.setChecked((JiraResolution) mAdapter.getItem(position),
                        !((ResolutionRowView) view).isChecked());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Save returns the current selection; if nothing was ticked, the result is still
            // RESULT_OK with an empty list.
            case R.id.action_save:
                performSelection();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the Save action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.save_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void performSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(RESOLUTION_DATA_KEY, mAdapter.getSelectedResolutions());
        setResult(RESULT_OK, data);
        finish();
    }

    private void fetchResolutions() {
        showLoader();
        if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(RESOLUTIONS)) {
            JiraResolution[] resolutions = (JiraResolution[]) DiskDataStore.getInstance(JiraApplication.getInstance()).
                    getValue(RESOLUTIONS, JiraResolution[].class);
            mAdapter.setData(resolutions);
            hideLoader();
        }
        FetchResolutionsMethod method = new FetchResolutionsMethod(mRequestQueue,
                new Response.Listener<JiraResolution[]>() {
                    @Override
                    public void onResponse(JiraResolution[] resolutions) {
                        // Only network results get the Unresolved entry, and the cache stores the
                        // augmented array. Cached reads therefore already include the entry and
                        // are shown without adding it again.
                        resolutions = addUnresolved(resolutions);
                        hideLoader();
                        mAdapter.setData(resolutions);
                        DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(RESOLUTIONS, resolutions);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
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

    /**
     * Returns a new array with a placeholder named Unresolved at index 0 and every other field
     * null; for example, a server result of [Fixed, Duplicate] becomes [Unresolved, Fixed,
     * Duplicate].
     */
    private JiraResolution[] addUnresolved(JiraResolution[] resolutions) {
        List<JiraResolution> fullResolutions = Lists.newArrayList(resolutions);
        fullResolutions.add(0, new JiraResolution(null, null, "Unresolved", null));
        return fullResolutions.toArray(new JiraResolution[fullResolutions.size()]);
    }
}
