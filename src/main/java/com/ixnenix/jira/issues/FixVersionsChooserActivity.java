/*
 * Lets the user pick fix versions across one or more projects and returns them to the calling
 * activity. Any cached list is shown at once. Then one request per project key runs, and each
 * response merges its versions into a running list, which is sorted, shown highest id first and
 * written back to the cache. Row clicks toggle checked state in the adapter, and the save action
 * returns the checked versions.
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
import com.ixnenix.jira.api.issue.FetchVersionsMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class FixVersionsChooserActivity extends ActionBarActivity {

  /**
   * Extra name under which the chosen versions come back as a Parcelable list in the result
   * intent.
   */
  public static final String FIX_VERSIONS_DATA_KEY = "fixVersionsDataKey";
  
  private static final String PROJECT_KEYS_KEY = "projectKeyKey";
  
  private ProgressBar mLoader;
  private ListView mListView;
  @Inject RequestQueue mRequestQueue;
  
  private FixVersionsAdapter mAdapter;
  private List<String> mProjectKeys;
  private List<JiraVersion> mAllVersions; 

  /**
   * The caller receives the result in onActivityResult with requestCode. projectKeys is required:
   * fetching loops over it and the cache key joins it.
   */
  public static void launchActivity(Activity activity, int requestCode, ArrayList<String> projectKeys) {
    Intent intent = new Intent(activity, FixVersionsChooserActivity.class);
    intent.putStringArrayListExtra(PROJECT_KEYS_KEY, projectKeys);
    activity.startActivityForResult(intent, requestCode);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fix_versions_chooser);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Select Fix Version(s)");
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
    // Injection must come before fetchFixVersions, which passes mRequestQueue to each request.
    JiraApplication.getInstance().inject(this);
    mLoader = (ProgressBar) findViewById(R.id.fix_versions_loader);
    mListView = (ListView) findViewById(R.id.fix_versions_container);
    mProjectKeys = getIntent().getStringArrayListExtra(PROJECT_KEYS_KEY);
    mAllVersions = Lists.newArrayList();
    setupListView();
    fetchFixVersions();
  }
  
  /**
   * Handle the click events for "home" and "save"
   * */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean isHandled = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        // No result is set on this path, so the caller gets RESULT_CANCELED.
        onBackPressed();
        break;
      case R.id.action_save:
        performSelection();
        break;
      default:
        isHandled = super.onOptionsItemSelected(item);
    }

    return isHandled;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.save_action_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  private void fetchFixVersions() {
    showLoader();
    // The cache holds versions in ascending id order, so reversing them shows the highest id
    // first, the same order used after a fetch. Cached versions are not added to mAllVersions.
    if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(getDbKey())) {
      JiraVersion[] fixVersions = (JiraVersion[]) DiskDataStore
          .getInstance(JiraApplication.getInstance()).getValue(getDbKey(), JiraVersion[].class);
      bindData(Lists.reverse(Lists.newArrayList(fixVersions)));
      hideLoader();
    }
    
    // The requests run independently. Whichever answers first hides the loader, and each later
    // response merges into mAllVersions, so the list grows as projects answer.
    for (String projectKey : mProjectKeys) {
      new FetchVersionsMethod(mRequestQueue, projectKey, 
          new Response.Listener<JiraVersion[]>() {
            @Override
            public void onResponse(JiraVersion[] fixVersions) {
              hideLoader();
              // The HashSet drops versions that JiraVersion's equals and hashCode treat as the
              // same, so a version shared by two projects appears once.
              Set<JiraVersion> versions = Sets.newHashSet(fixVersions);
              versions.addAll(mAllVersions);
              mAllVersions = Lists.newArrayList(versions);
              Collections.sort(mAllVersions, new Comparator<JiraVersion>() {
                @Override
                public int compare(JiraVersion lhs, JiraVersion rhs) {
                  // Ids are compared as integers, so each id must parse as an int. Ids "10" and
                  // "3" sort as 3, 10 and are shown as 10, 3 after the reverse below.
                  return Integer.parseInt(lhs.id) - Integer.parseInt(rhs.id);
                }
              });
              bindData(Lists.reverse(Lists.newArrayList(mAllVersions)));
              // Stores the ascending list under the key for this exact list of project keys,
              // replacing the previous entry.
              DiskDataStore.getInstance(JiraApplication.getInstance())
              .setValue(getDbKey(), mAllVersions);
            }
          }, 
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // A failed project only hides the loader, and versions already shown stay.
              hideLoader();
            }
          })
        .start();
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
  
  private void performSelection() {
    Intent data = new Intent();
    data.putParcelableArrayListExtra(
        FIX_VERSIONS_DATA_KEY, mAdapter.getSelectedFixVersions());
    setResult(Activity.RESULT_OK, data);
    finish();
  }
  
  private void bindData(List<JiraVersion> versions) {
    mAdapter.setData(versions);
  }
  
  private void setupListView() {
    mAdapter = new FixVersionsAdapter(this);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Toggles from the row's last bound state. setChecked then triggers a rebind that redraws
        // the row.
        mAdapter.setChecked(
            (JiraVersion) mAdapter.getItem(pos), 
            !((FixVersionRowView) view).isChecked());
      }
    });
  }
  
  /**
   * The key depends on key order: ["AB", "CD"] gives "AB_CD__fixVersionsKey", while ["CD", "AB"]
   * gives a separate entry.
   */
  private String getDbKey() {
    return Joiner.on("_").join(mProjectKeys) 
        + "__fixVersionsKey";
  }
}
