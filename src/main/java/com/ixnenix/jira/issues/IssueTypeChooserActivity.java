/*
 * A picker screen that lists issue types and returns the one tapped to the caller. launchActivity
 * starts it for a result. onCreate sets up the toolbar, injects the request queue, attaches an
 * IssueTypeListAdapter and calls fetchIssueTypes. That method shows any list cached in
 * DiskDataStore at once, then always requests a fresh list and shows and caches it when it
 * arrives. A tap returns the chosen JiraIssueType under ISSUE_TYPE_DATA_KEY with RESULT_OK and
 * finishes.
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
import com.ixnenix.jira.api.issue.FetchIssueTypesMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraIssueType;

import javax.inject.Inject;

public class IssueTypeChooserActivity extends ActionBarActivity {

    private ListView mListView;
    private ProgressBar mLoader;

    private IssueTypeListAdapter mAdapter;
    /**
     * Public so callers can read the chosen type out of the result Intent.
     */
    public static final String ISSUE_TYPE_DATA_KEY = "issueTypeDataKey";
    /**
     * DiskDataStore key under which the last fetched issue-type array is cached.
     */
    private static final String ISSUE_TYPES = "issueTypesKey";

    @Inject RequestQueue mRequestQueue;

    public static void launchActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IssueTypeChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the assignee chooser layout, which is why the view ids below carry assignee
        // names.
        setContentView(R.layout.activity_assignee_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Issue Type");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);

        // Must come before fetchIssueTypes, which passes mRequestQueue to the request.
        JiraApplication.getInstance().inject(this);

        mListView = (ListView) findViewById(R.id.assignee_listview);
        mLoader = (ProgressBar) findViewById(R.id.assignee_loader);

        mAdapter = new IssueTypeListAdapter(this);

        mListView.setAdapter(mAdapter);

        fetchIssueTypes();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The cast is needed because getItem returns Object. For this putExtra call to
                // compile, JiraIssueType must be Parcelable or Serializable.
                data.putExtra(ISSUE_TYPE_DATA_KEY, (JiraIssueType) mAdapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The close icon set as the navigation icon arrives as android.R.id.home. Going
                // back this way sets no result, so the caller gets RESULT_CANCELED.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fetchIssueTypes() {
        showLoader();

        // With a cached list, the loader is hidden at once, but the network request below still
        // runs to refresh it.
        if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(ISSUE_TYPES)) {
            JiraIssueType[] issueTypes = (JiraIssueType[]) DiskDataStore.getInstance(JiraApplication.getInstance()).getValue(ISSUE_TYPES, JiraIssueType[].class);
            mAdapter.setData(issueTypes);
            hideLoader();
        }

        new FetchIssueTypesMethod(mRequestQueue, new Response.Listener<JiraIssueType[]>() {
            @Override
            public void onResponse(JiraIssueType[] issueTypes) {
                // On success the fresh array replaces the adapter's data and overwrites the cache.
                hideLoader();
                mAdapter.setData(issueTypes);
                DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(ISSUE_TYPES, issueTypes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the loader is hidden, leaving either the cached list or an empty
                // list on screen.
                hideLoader();
            }
        }).start();
    }

    /**
     * Loader and list are shown one at a time: whichever is VISIBLE, the other is GONE.
     */
    private void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void hideLoader() {
        mLoader.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
