/*
 * Lists JIRA filters so the user can pick one, and returns the pick to the caller as a result.
 * onCreate injects the RequestQueue, wires the list and starts fetchFilters. fetchFilters shows
 * any filters cached on disk right away, then requests fresh ones and replaces both the list and
 * the cache when they arrive. The built-in default filters always head the list, ahead of saved or
 * fetched ones. A row tap, or a filter created through the floating button, ends the screen with
 * RESULT_OK and the filter under CHOSEN_FILTER_DATA_KEY.
 */
package com.ixnenix.jira.issues;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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
import com.ixnenix.jira.api.filters.FetchFiltersMethod;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.issues.filters.DefaultFilters;
import com.ixnenix.jira.issues.search.CreateFilterActivity;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.ui.FloatingActionButton;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class ChooseFilterActivity extends ActionBarActivity {
	/**
	 * Extra key under which the chosen JiraFilter is handed back to the launcher.
	 */
	public static final String CHOSEN_FILTER_DATA_KEY = "chosenFilterDataKey";
	
	@Inject RequestQueue mRequestQueue;	
	
	private ListView mListView;
	private FilterListAdapter mAdapter;
	/**
	 * Disk cache key for the last filter array received from the server; the default filters are
	 * never stored under it.
	 */
	private static final String FILTERS = "filtersKey";
	private ProgressBar mLoader;
	private Toolbar mToolbar;
	
	/**
	 * Request code used to recognise the result coming back from CreateFilterActivity.
	 */
	private static final int CREATE_FILTER_REQUEST_CODE = 1;
	
	/**
	 * Does nothing when the fragment is detached; the result is delivered to the fragment under
	 * the given requestCode.
	 */
	public static void launchActivity(Fragment fragment, int requestCode) {
		if (fragment.getActivity() != null) {
			Intent launchIntent = new Intent(fragment.getActivity(), ChooseFilterActivity.class);
			fragment.startActivityForResult(launchIntent, requestCode);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before fetchFilters, which hands mRequestQueue to the request.
		JiraApplication.getInstance().inject(this);
		
		setContentView(R.layout.activity_choose_filter);
		
		mListView = (ListView)findViewById(R.id.choose_filter_list);
		mLoader = (ProgressBar)findViewById(R.id.choose_filter_loader);

		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mToolbar.setTitle("Available Filters");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);

		setupListView();
		fetchFilters();
		setupFAB();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();					
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		
		return retValue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A newly created filter is passed straight back as the chosen one, so this screen closes
		// with it instead of adding it to the list.
		if (requestCode == CREATE_FILTER_REQUEST_CODE && resultCode == RESULT_OK) {
			JiraFilter newFilter = data.getParcelableExtra(CreateFilterActivity.ADVANCED_SEARCH_FILTER_DATA_KEY);
			
			Intent returnData = new Intent();
			returnData.putExtra(CHOSEN_FILTER_DATA_KEY, newFilter);
			setResult(resultCode, returnData);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}		
	}
	
	private void setupListView() {
		mAdapter = new FilterListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps outside the range that runs from the header count up to the count
				// minus the header and footer counts; with no headers or footers and 5 rows,
				// positions 0 to 4 all pass.
				if (position < mListView.getHeaderViewsCount() || position >= (mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount())) {
					return;
				}
				
				// Any exception thrown while logging the event is swallowed, so it cannot stop the
				// selection from being returned.
				try {
				    String filterName = ((JiraFilter)mAdapter.getItem(position)).name;
				    JSONObject parameters = new JSONObject();
				    parameters.put("filter_name", filterName);
				    JiraApplication.getInstance().logEvent("filter_row_tapped", parameters);
				} catch (Exception e) {
					
				}
				
				Intent returnData = new Intent();
				returnData.putExtra(CHOSEN_FILTER_DATA_KEY, (JiraFilter)mAdapter.getItem(position));
				setResult(RESULT_OK, returnData);
				finish();
			}
		});
	}

	private void fetchFilters() {		
		showLoader();
		
		// First display values in the db cache and then cache the response obtained via the request
		if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(FILTERS)) {
		    // A cache hit hides the loader early, but the network request below still runs and
		    // replaces this list.
		    JiraFilter[] savedFilters = (JiraFilter[])DiskDataStore.getInstance(JiraApplication.getInstance()).getValue(FILTERS, JiraFilter[].class);
		    List<JiraFilter> allFilters = Lists.newArrayList(DefaultFilters.getDefaultFilters());
		    allFilters.addAll(Lists.newArrayList(savedFilters));
		    mAdapter.setData(allFilters);
		    hideLoader();
		}
		
		FetchFiltersMethod fetchFiltersMethod = new FetchFiltersMethod(mRequestQueue, new Response.Listener<JiraFilter[]>() {
			@Override
			public void onResponse(JiraFilter[] response) {
				hideLoader();
				
				List<JiraFilter> allFilters = Lists.newArrayList(DefaultFilters.getDefaultFilters());
				allFilters.addAll(Lists.newArrayList(response));
				mAdapter.setData(allFilters);
				// Only the server response is cached, so the defaults are not doubled when the
				// cache is merged with them again.
				DiskDataStore.getInstance(JiraApplication.getInstance()).setValue(FILTERS, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list is revealed with whatever it already holds, such as the
				// cached filters.
				hideLoader();
			}
		});
		
		fetchFiltersMethod.start();
	}
	
	private void hideLoader() {
		mLoader.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	private void showLoader() {		
		mLoader.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
	private void setupFAB() {
		FloatingActionButton button = new FloatingActionButton.Builder(this)
		.withDrawable(getResources().getDrawable(R.drawable.actionbar_add_icon))
		.withButtonColor(getResources().getColor(R.color.label_color3))
		.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
		.withMargins(0, 0, 16, 16)
		.create();
		
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("create_filter_fab_tapped");
				// Launched with CREATE_FILTER_REQUEST_CODE so that onActivityResult can pick up
				// the new filter.
				CreateFilterActivity.launchActivity(ChooseFilterActivity.this, CREATE_FILTER_REQUEST_CODE);	
			}
		});		
	}
}
