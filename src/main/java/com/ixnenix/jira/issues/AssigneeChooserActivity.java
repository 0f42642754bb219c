/*
 * Screen, started for a result, that lets the user pick one or several assignable users for one or
 * more projects. onCreate reads the project keys and multi-select flag from the launching Intent,
 * shows users cached on disk right away, and then requests assignable users once per project. Each
 * response is merged into a sorted, deduplicated list that refreshes the adapter and overwrites
 * the cache. In single-select mode a tap returns one user under ASSIGNEE_DATA_KEY; in multi-select
 * mode taps toggle checks and the save action returns all checked users under
 * ASSIGNEE_LIST_DATA_KEY.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ixnenix.jira.api.assignable.FetchAssignableMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class AssigneeChooserActivity extends ActionBarActivity {

	private static final String IS_MULTI_SELECT_EXTRA_KEY = "isMultiSelectExtraKey";
	private static final String PROJECT_KEYS_EXTRA_KEY = "projectKeysExtraKey";
	
	/**
	 * Keys under which the chosen assignee(s) are put in the resulting Intent
	 */
	public static final String ASSIGNEE_DATA_KEY = "assigneeDataKey";
	public static final String ASSIGNEE_LIST_DATA_KEY = "assigneeListDataKey";
	
	public static void launchActivity(Activity activity, int requestCode, String projectKey) {
		// Single-project shortcut that always opens in single-select mode.
		launchActivity(activity, requestCode, Lists.newArrayList(projectKey), false);
	}
	
	public static void launchActivity(Activity activity, int requestCode, ArrayList<String> projectKeys, boolean isMultiSelect) {
		Intent intent = new Intent(activity, AssigneeChooserActivity.class);
		intent.putStringArrayListExtra(PROJECT_KEYS_EXTRA_KEY, projectKeys);
		intent.putExtra(IS_MULTI_SELECT_EXTRA_KEY, isMultiSelect);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Inject
	RequestQueue mRequestQueue;
	
	private ListView mListView;
	private AssigneeListAdapter mAdapter;
	private List<JiraUser> mAssignableUsers;
	private List<String> mProjectKeys;
	private boolean mIsMultiSelect;
	
	private ProgressBar mLoader;
	private EditText mSearchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		JiraApplication.getInstance().logEvent("assignee_chooser_screen");
		
		setContentView(R.layout.activity_assignee_chooser);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setTitle("Choose Assignee");
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		// Must run before fetchUsers, which needs the injected mRequestQueue.
		JiraApplication.getInstance().inject(this);

		mProjectKeys = getIntent().getStringArrayListExtra(PROJECT_KEYS_EXTRA_KEY);
		mIsMultiSelect = getIntent().getBooleanExtra(IS_MULTI_SELECT_EXTRA_KEY, false);
		
		mListView = (ListView)findViewById(R.id.assignee_listview);
		mLoader = (ProgressBar)findViewById(R.id.assignee_loader);
		mSearchView = (EditText)findViewById(R.id.assignee_search_box);
		
		mAssignableUsers = Lists.newArrayList();
		mAdapter = new AssigneeListAdapter(this, mIsMultiSelect);
		
		mListView.setAdapter(mAdapter);
		
		fetchUsers();
		setupListeners();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only multi-select mode shows a save action, because single-select finishes as soon as a
		// row is tapped.
		if (mIsMultiSelect) {
			getMenuInflater().inflate(R.menu.save_action_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_save:
			performSelection(ASSIGNEE_LIST_DATA_KEY);
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}

	private void performSelection(String key) {
		Intent data = new Intent();
		// Sends every user checked in the adapter, whether or not the current search filter shows
		// them.
		data.putParcelableArrayListExtra(key, mAdapter.getSelectedAssignees());
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void fetchUsers() {
		showLoader();
		
		// The cache key is built from all project keys, so a different set or order of keys reads
		// a different entry.
		if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(getDbKey())) {
			try {
				JiraUser[] cachedUsers = 
						(JiraUser[]) DiskDataStore.getInstance(JiraApplication.getInstance()).getValue(getDbKey(), JiraUser[].class);
				
				mAdapter.setData(Lists.newArrayList(cachedUsers));
				
				// If reading the cache throws, the loader stays visible until a network callback
				// hides it.
				hideLoader();
			} catch (Exception e) {
				// that's ok
			}
		}
		
		// One request per project; responses may arrive in any order, and each one merges into
		// what earlier responses collected.
		for (String projectKey : mProjectKeys) {
			new FetchAssignableMethod(mRequestQueue, projectKey, "", 
					new Response.Listener<JiraUser[]>() {

				@Override
				public void onResponse(JiraUser[] assignables) {
					hideLoader();

					// Combining into a set collapses users returned for several projects according
					// to JiraUser's equality, and mAssignableUsers starts empty, so cached users
					// are not part of this merge.
					Set<JiraUser> users = Sets.newHashSet(assignables);
					users.addAll(mAssignableUsers);
					mAssignableUsers = Lists.newArrayList(users);

					// Sorted by display name so the list order stays stable however the responses
					// and set iteration order fall.
					Collections.sort(mAssignableUsers, new Comparator<JiraUser>() {

						@Override
						public int compare(JiraUser lhs, JiraUser rhs) {
							return lhs.displayName.compareTo(rhs.displayName);
						}
					});

					mAdapter.setData(mAssignableUsers);
					
					// Overwritten after every response, so the cache holds the merged list only
					// for the projects answered so far.
					DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(getDbKey(), mAssignableUsers);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the loader is hidden and the list keeps whatever it already
					// showed, cached or earlier results.
					hideLoader();
				}
			}).start();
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
	
	private void setupListeners() {
		mSearchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke against the full user list held by the adapter.
				AssigneeChooserActivity.this.mAdapter.filterBySearchString(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (mIsMultiSelect) {
					JiraApplication.getInstance().logEvent("multi_assignee_chosen");

					// The new state is the opposite of what the tapped row was last bound with.
					mAdapter.setChecked(
							(JiraUser)mAdapter.getItem(position), 
							!((AssigneeRowView)view).isChecked());
				} else {
					JiraApplication.getInstance().logEvent("single_assignee_chosen");

					Intent data = new Intent();
					data.putExtra(ASSIGNEE_DATA_KEY, (JiraUser)mAdapter.getItem(position));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}
	
	private String getDbKey() {
		// Example: keys ["ABC", "XYZ"] give "ABC_XYZ__assigneeKey".
		return Joiner.on("_").join(mProjectKeys) + "__assigneeKey";
	}
}
