/*
 * Lists the allowed values of a custom field, passed in by launchActivity, under a title taken
 * from the field's display name. The launch flag puts the list in multiple or single choice mode.
 * The loader is hidden at once because no network load happens. The save action ends the screen
 * with RESULT_OK and an Intent with no extras; back just closes it.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraFieldAllowedValue;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldChooserActivity extends ActionBarActivity {
	private static final String ALLOW_VALUES_EXTRA_KEY = "allowValuesExtraKey";
	private static final String CUSTOM_FIELD_NAME_EXTRA_KEY = "customFieldNameExtraKey";
	private static final String IS_MULTI_SELECT_EXTRA_KEY = "isMultiSelectExtraKey";
			
	private ListView mListView;
	private CustomFieldListAdapter mAdapter;
	private ProgressBar mLoader;
	private String mCustomFieldDisplayName;
	/**
	 * Selects multiple or single choice mode; defaults to single when the extra is missing.
	 */
	private boolean mIsMultiSelect;
	private List<JiraFieldAllowedValue> mAllowValues;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCustomFieldDisplayName = getIntent().getStringExtra(CUSTOM_FIELD_NAME_EXTRA_KEY);
		mIsMultiSelect = getIntent().getBooleanExtra(IS_MULTI_SELECT_EXTRA_KEY, false);
		
		setContentView(R.layout.activity_assignee_chooser);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(mCustomFieldDisplayName);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		mListView = (ListView)findViewById(R.id.assignee_listview);
		mLoader = (ProgressBar)findViewById(R.id.assignee_loader);
		
		// The values arrive complete in the intent, so the list is shown immediately.
		mLoader.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
		mAllowValues = getIntent().getParcelableArrayListExtra(ALLOW_VALUES_EXTRA_KEY);
		
		setupListView();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_action_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();					
			break;
		case R.id.action_save:
			performSelection(mCustomFieldDisplayName);
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		
		return retValue;		
	}
	
	private void performSelection(String displayValueName) {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void setupListView() {
		mAdapter = new CustomFieldListAdapter(this);
		mListView.setAdapter(mAdapter);
		// In either mode the ListView itself keeps track of which positions are checked.
		mListView.setChoiceMode(mIsMultiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		
		mAdapter.setData(mAllowValues);
	}
	
	public static void launchActivity(Activity context, int requestCode, List<JiraFieldAllowedValue> allowedValuesList, String customFieldName, boolean isMultiSelect) {
		Intent launchIntent = new Intent(context, CustomFieldChooserActivity.class);
		// The cast requires callers to pass an ArrayList; any other List type throws
		// ClassCastException here.
		launchIntent.putParcelableArrayListExtra(ALLOW_VALUES_EXTRA_KEY, (ArrayList)allowedValuesList);
		launchIntent.putExtra(CUSTOM_FIELD_NAME_EXTRA_KEY, customFieldName);
		launchIntent.putExtra(IS_MULTI_SELECT_EXTRA_KEY, isMultiSelect);
			
		// The result reaches the calling activity's onActivityResult with requestCode.
		context.startActivityForResult(launchIntent, requestCode);
	}	
}
