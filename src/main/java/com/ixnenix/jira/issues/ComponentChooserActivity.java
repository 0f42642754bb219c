/*
 * Lets the user tick components from one or more projects and returns the ticked ones. onCreate
 * reads the project keys from the launch intent and calls fetchComponents. That method first shows
 * the disk cache stored for this exact key list, then sends one request per project. Each response
 * is merged with the earlier ones through a HashSet, sorted by name, and written to both the
 * adapter and the cache. A tap toggles a row's checked state in the adapter, and the save action
 * returns the adapter's checked components.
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
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.projects.FetchComponentsForProjectMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ComponentChooserActivity extends ActionBarActivity {
    /**
     * Extra key for the ArrayList of chosen JiraComponent objects in the result.
     */
    public static final String COMPONENTS_DATA_KEY = "componentDataKey";
    /**
     * Extra key for the project keys; launchActivity writes it and onCreate reads it back.
     */
    private static final String PROJECT_KEYS_KEY = "projectKeyKey";

    @Inject
    RequestQueue mRequestQueue;

    private ListView mListView;
    private ComponentListAdapter mAdapter;
    /**
     * Running union of the responses received so far; it starts empty, so the cached array is not
     * part of it.
     */
    private List<JiraComponent> mAllComponents;
    private ProgressBar mLoader;
    private List<String> mProjectKeys;

    public static void launchActivity(Activity context, int requestCode, ArrayList<String> projectKeys) {
        Intent launchIntent = new Intent(context, ComponentChooserActivity.class);
        launchIntent.putStringArrayListExtra(PROJECT_KEYS_KEY, projectKeys);
        context.startActivityForResult(launchIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignee_chooser);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Component");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        // Injection comes before fetchComponents, which hands mRequestQueue to every request.
        JiraApplication.getInstance().inject(this);
        mListView = (ListView)findViewById(R.id.assignee_listview);
        mLoader = (ProgressBar)findViewById(R.id.assignee_loader);

        mProjectKeys = getIntent().getStringArrayListExtra(PROJECT_KEYS_KEY);
        mAllComponents = Lists.newArrayList();
        mAdapter = new ComponentListAdapter(this);
        mListView.setAdapter(mAdapter);

        fetchComponents();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the state the row view was last bound with; notifyDataSetChanged in the
                // adapter then rebinds the rows.
                mAdapter.setChecked((JiraComponent)mAdapter.getItem(position), !((ComponentRowView)view).isChecked());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                performSelection();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void performSelection() {
        Intent data = new Intent();
        // The selection comes from the adapter's check map, not from the rows currently shown.
        data.putParcelableArrayListExtra(COMPONENTS_DATA_KEY, mAdapter.getSelectedComponents());
        setResult(RESULT_OK, data);
        finish();
    }

    private void fetchComponents() {
        showLoader();

        // First display values from cache and then perform network load

        if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(getDbKey())) {
            JiraComponent[] components = (JiraComponent[])DiskDataStore.getInstance(JiraApplication.getInstance()).getValue(getDbKey(), JiraComponent[].class);
            mAdapter.setData(Lists.newArrayList(components));
            hideLoader();
        }

        // With an empty key list no request is sent, so unless the cache had data the loader stays
        // visible.
        for (String projectKey: mProjectKeys) {
            FetchComponentsForProjectMethod fetchComponentsForProjectMethod = new FetchComponentsForProjectMethod(mRequestQueue, projectKey, new Response.Listener<JiraComponent[]>() {
                @Override
                public void onResponse(JiraComponent[] response) {
                    // Any single response hides the loader, so the list appears once the first
                    // project answers while the others may still be pending.
                    hideLoader();

                    Set<JiraComponent> componentSet = Sets.newHashSet(response);
                    componentSet.addAll(mAllComponents);
                    mAllComponents = Lists.newArrayList(componentSet);
                    // Sorting by name removes the arbitrary order of the set and of response
                    // arrival.
                    Collections.sort(mAllComponents, new Comparator<JiraComponent>() {
                        @Override
                        public int compare(JiraComponent lhs, JiraComponent rhs) {
                            return lhs.name.compareTo(rhs.name);
                        }
                    });

                    mAdapter.setData(mAllComponents);
                    // The cache is overwritten after each response, so it holds the union of the
                    // responses seen so far in this run.
                    DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(getDbKey(), mAllComponents);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoader();
                }
            });

            fetchComponentsForProjectMethod.start();
        }
    }

    private void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void hideLoader() {
        mLoader.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private String getDbKey() {
        // The key depends on the whole key list and its order: keys ABC and XYZ give
        // ABC_XYZ__componentsKey.
        return Joiner.on("_").join(mProjectKeys) + "__componentsKey";
    }

}
