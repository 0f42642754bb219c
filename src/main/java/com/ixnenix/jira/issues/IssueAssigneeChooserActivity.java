/*
 * Lets the user pick an assignee for one issue and assigns it on the server before returning.
 * onCreate reads the project and issue keys, injects the request queue and starts loading
 * assignable users. A cached list for the project is shown first, then the network response
 * replaces it and refreshes the cache. Typing filters the adapter, and tapping a row sends the
 * assignment; only on success is the chosen user returned with RESULT_OK.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.assignable.FetchAssignableMethod;
import com.ixnenix.jira.api.issue.AssignIssueMethod;
import com.ixnenix.jira.api.issue.AssignIssueParams;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraUser;

import javax.inject.Inject;

public class IssueAssigneeChooserActivity extends ActionBarActivity {
  
  /**
   * Extra name under which the assigned user is returned in the result intent.
   */
  public static final String ASSIGNEE_DATA_KEY = "assigneeDataKey";
  private static final String PROJECT_KEY_EXTRA_KEY = "projectKeyExtraKey";
  private static final String ISSUE_KEY_EXTRA_KEY = "issueKeyExtraKey";
  
  private ListView mListView;
  private ProgressBar mLoader;
  private EditText mSearchView;
  @Inject RequestQueue mRequestQueue;
  
  private AssigneeListAdapter mAdapter;
  private String mProjectKey;
  private String mIssueKey;

  /**
   * Static, so the key can be built without an instance. For example, project "PRJ" gives
   * "PRJ__assigneeKey".
   */
  public static String getDbKey(String projectKey) {
    return projectKey + "__assigneeKey";
  }
  
  /**
   * Started from a fragment, so the result goes to that fragment's onActivityResult with
   * requestCode.
   */
  public static void launchActivity(
      Fragment fragment, int requestCode, String projectKey, String issueKey) {
    Intent intent = new Intent(fragment.getActivity(), IssueAssigneeChooserActivity.class);
    intent.putExtra(PROJECT_KEY_EXTRA_KEY, projectKey);
    intent.putExtra(ISSUE_KEY_EXTRA_KEY, issueKey);
    fragment.startActivityForResult(intent, requestCode);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assignee_chooser);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Choose Assignee");
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
    // Injection must run before fetchUsers, which hands mRequestQueue to the request.
    JiraApplication.getInstance().inject(this);
    mProjectKey = getIntent().getStringExtra(PROJECT_KEY_EXTRA_KEY);
    mIssueKey = getIntent().getStringExtra(ISSUE_KEY_EXTRA_KEY);
    mListView = (ListView) findViewById(R.id.assignee_listview);
    mLoader = (ProgressBar) findViewById(R.id.assignee_loader);
    mSearchView = (EditText) findViewById(R.id.assignee_search_box);
    mAdapter = new AssigneeListAdapter(this, false);
    mListView.setAdapter(mAdapter);
    fetchUsers();
    setupListeners();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    
    switch (item.getItemId()) {
      case android.R.id.home:
        // Leaves without setting a result, so the fragment sees RESULT_CANCELED.
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }

    return result;
  }
  
  private void fetchUsers() {
    showLoader();
    if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(getDbKey(mProjectKey))) {
      // Any failure reading or casting the cached array is swallowed, and the loader then stays up
      // until the network request answers.
      try {
        JiraUser[] cachedUsers = (JiraUser[]) DiskDataStore
            .getInstance(JiraApplication.getInstance())
            .getValue(getDbKey(mProjectKey), JiraUser[].class);
        mAdapter.setData(Lists.newArrayList(cachedUsers));
        hideLoader();
      } catch (Exception ex) {}
    }
    
    // The request is sent even on a cache hit, so the cached list shows only until the response
    // replaces it.
    new FetchAssignableMethod(mRequestQueue, mProjectKey, "", 
        new Response.Listener<JiraUser[]>() {
          @Override
          public void onResponse(JiraUser[] response) {
            hideLoader();
            mAdapter.setData(Lists.newArrayList(response));
            // The response array is cached as it is, for the next launch with the same project
            // key.
            DiskDataStore.getInstance(JiraApplication.getInstance())
              .setValue(getDbKey(mProjectKey), response);
          }
        }, 
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            hideLoader();
          }
        })
      .start();
  }
  
  private void setupListeners() {
    mSearchView.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence string, int start, int before, int count) {
        // Runs on every edit with the full current text, not only the changed part.
        mAdapter.filterBySearchString(string.toString());
      }
      
      @Override
      public void beforeTextChanged(CharSequence string, int start, int count, int after) {}
      
      @Override
      public void afterTextChanged(Editable editable) {}
    });
    
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View view, final int pos, long id) {
        // The loader hides the list while the request runs, so no other row can be tapped until it
        // answers.
        showLoader();
        // Final, so the success callback can return this same user.
        final JiraUser user = (JiraUser) mAdapter.getItem(pos);
        new AssignIssueMethod(
          mRequestQueue, 
          mIssueKey, 
          new AssignIssueParams(user.name), 
          new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
              hideLoader();
              Intent data = new Intent();
              // The user read from the tapped row before the request, the one the server assigned.
              data.putExtra(ASSIGNEE_DATA_KEY, user);
              setResult(Activity.RESULT_OK, data);
              finish();
            }
          }, 
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              // On failure the screen stays open with the list shown again, so another user can be
              // picked and nothing is returned.
              hideLoader();
            }
          })
        .start();
      }
    });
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
