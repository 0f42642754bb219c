/*
 * Builds a JQL search filter from several chooser screens and saves it on the server as a new
 * named filter, then returns it to the caller. Tapping a field opens a chooser activity under its
 * own request code. onActivityResult stores the chosen list in the SearchQuery, and bindData
 * redraws all four fields from it. Save asks for a name, then saveFilter sends a create request.
 * If it succeeds, or a filter with that name turns up after a failed create, the filter is
 * returned as RESULT_OK data and the activity finishes; otherwise the error is logged and a toast
 * is shown.
 */
package com.ixnenix.jira.issues.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.filters.CreateFilterMethod;
import com.ixnenix.jira.api.filters.FetchFiltersMethod;
import com.ixnenix.jira.issues.AssigneeChooserActivity;
import com.ixnenix.jira.issues.ComponentChooserActivity;
import com.ixnenix.jira.issues.FixVersionsChooserActivity;
import com.ixnenix.jira.issues.ResolutionChooserActivity;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.model.JiraResolution;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraVersion;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFilterActivity extends ActionBarActivity {
  /**
   * Intent extra key under which the saved JiraFilter is put in the result data.
   */
  public static final String ADVANCED_SEARCH_FILTER_DATA_KEY = "advancedSearchFilterDataKey";
  private static final String TAG = CreateFilterActivity.class.getCanonicalName();

  @Inject RequestQueue mRequestQueue;

  /**
   * These request codes let onActivityResult tell which chooser answered, so they must stay
   * distinct.
   */
  private static final int ASSIGNEE_REQUEST_CODE = 1;
  private static final int FIX_VERSIONS_REQUEST_CODE = 2;
  private static final int COMPONENT_REQUEST_CODE = 3;
  private static final int RESOLUTION_REQUEST_CODE = 4;

  private TextView mAssigneesView;
  private ViewGroup mAssigneeContainer;
  private TextView mFixVersionsView;
  private TextView mComponentsView;
  private TextView mResolutionView;
  private TextView mSaveButton;
  private ProgressBar mSaveLoader;

  private Toolbar mToolbar;
  /**
   * A single query object collects every chooser result; bindData and saveFilter both read from
   * it.
   */
  private SearchQuery mQuery;

  /**
   * Set by the name prompt's OK button and read later by saveFilter and by both of its callbacks.
   */
  private String mNewFilterName;

  /**
   * When the result is RESULT_OK, the caller gets the new filter in onActivityResult under
   * ADVANCED_SEARCH_FILTER_DATA_KEY.
   */
  public static void launchActivity(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, CreateFilterActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injects before any request can be made, so mRequestQueue is already set by the time Save is
    // pressed.
    JiraApplication.getInstance().inject(this);
    setContentView(R.layout.activity_create_filter);

    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mToolbar.setTitle("Create a new filter");
    setSupportActionBar(mToolbar);
    // Tapping the navigation icon fires android.R.id.home, which onOptionsItemSelected handles.
    mToolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);

    mAssigneesView = (TextView) findViewById(R.id.search_issue_assignee);
    mFixVersionsView = (TextView) findViewById(R.id.search_issue_fix_versions);
    mResolutionView = (TextView) findViewById(R.id.search_issue_resolution);
    mComponentsView = (TextView) findViewById(R.id.search_issue_components);
    mAssigneeContainer = (ViewGroup) findViewById(R.id.search_issue_assignee_container);
    mSaveButton = (TextView) findViewById(R.id.search_issue_save_button);
    mSaveLoader = (ProgressBar) findViewById(R.id.search_issue_save_loader);

    // Starts empty; the fields are not drawn from it until a chooser returns and bindData runs.
    mQuery = new SearchQuery();

    setupListeners();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each branch requires RESULT_OK, so a cancelled chooser leaves the query unchanged.
    if (requestCode == ASSIGNEE_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraUser> assignees = data.getParcelableArrayListExtra(AssigneeChooserActivity.ASSIGNEE_LIST_DATA_KEY);
      mQuery.setAssignees(assignees);
      // bindData redraws all four fields, not just the one that changed, so every view stays in
      // step with mQuery.
      bindData();
    } else if (requestCode == FIX_VERSIONS_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraVersion> fixVersions = data.getParcelableArrayListExtra(FixVersionsChooserActivity.FIX_VERSIONS_DATA_KEY);
      mQuery.setFixVersions(fixVersions);
      bindData();
    } else if (requestCode == COMPONENT_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraComponent> components = data.getParcelableArrayListExtra(ComponentChooserActivity.COMPONENTS_DATA_KEY);
      mQuery.setComponents(components);
      bindData();
    } else if (requestCode == RESOLUTION_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraResolution> resolutions = data.getParcelableArrayListExtra(ResolutionChooserActivity.RESOLUTION_DATA_KEY);
      mQuery.setResolutions(resolutions);
      bindData();
    } else {
      // Unknown request codes, and any chooser that did not return RESULT_OK, fall through to the
      // default handling.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  private void bindData() {
    mFixVersionsView.setText(mQuery.getFixVersionsDisplayText());
    mComponentsView.setText(mQuery.getComponentDisplayText());
    mAssigneesView.setText(mQuery.getAssigneeDisplayText());
    mResolutionView.setText(mQuery.getResolutionDisplayText());
  }

  private void setupListeners() {
    // The whole assignee row is clickable, not just its text. Every chooser except the resolution
    // one receives the keys from getAllProjectKeys.
    mAssigneeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JiraApplication.getInstance().logEvent("assignee_tapped_event");
        AssigneeChooserActivity.launchActivity(CreateFilterActivity.this, ASSIGNEE_REQUEST_CODE, getAllProjectKeys(), true);
      }
    });

    mFixVersionsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JiraApplication.getInstance().logEvent("fix_versions_tapped_event");
        FixVersionsChooserActivity.launchActivity(CreateFilterActivity.this, FIX_VERSIONS_REQUEST_CODE, getAllProjectKeys());
      }
    });

    mComponentsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JiraApplication.getInstance().logEvent("components_tapped_event");
        ComponentChooserActivity.launchActivity(CreateFilterActivity.this, COMPONENT_REQUEST_CODE, getAllProjectKeys());
      }
    });

    mResolutionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JiraApplication.getInstance().logEvent("resolution_tapped_event");
        ResolutionChooserActivity.launchActivity(CreateFilterActivity.this, RESOLUTION_REQUEST_CODE);
      }
    });

    mSaveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JiraApplication.getInstance().logEvent("save_filter_button_tapped");
        promptForNewFilterName();
      }
    });
  }

  /**
   * Collects the key of each project the application holds, in the same order; an empty project
   * list gives an empty list.
   */
  private ArrayList<String> getAllProjectKeys() {
    List<JiraProject> projects = JiraApplication.getInstance().getAllProjects();
    ArrayList<String> projectKeys = Lists.newArrayList();
    for (JiraProject project : projects) {
      projectKeys.add(project.key);
    }

    return projectKeys;
  }

  private void promptForNewFilterName() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Name your filter:");

    View view = LayoutInflater.from(this).inflate(R.layout.input_filter_dialog,null);
    final EditText editText = (EditText) view.findViewById(R.id.input_filter_text);

    builder.setView(view);

    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The name goes into a field rather than a parameter, because saveFilter's callbacks run
        // later and compare against it.
        mNewFilterName = editText.getText().toString();
        saveFilter();
      }
    });
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });

    // Cancel only closes the dialog: no request is sent and the save button stays visible.
    builder.show();
  }

  private void saveFilter() {
    // Hides the save button while the request runs, so it cannot be tapped again until
    // hideSaveLoader shows it.
    showSaveLoader();

    // The new filter has no id, a fixed description and the JQL that mQuery builds at the moment
    // the name is confirmed.
    new CreateFilterMethod(mRequestQueue, new JiraFilter(null, mNewFilterName,
        "Filter created in Jyra", mQuery.buildJqlQuery()), new Response.Listener<JiraFilter>() {
      @Override
      public void onResponse(JiraFilter response) {
        // A JSONException while building the log parameters is ignored, so the filter is still
        // returned.
        try {
          JSONObject params = new JSONObject();
          params.put("filter_name", mNewFilterName);
          JiraApplication.getInstance().logEvent("filter_saved_successful", params);
        } catch (JSONException e) {}
        hideSaveLoader();

        Intent data = new Intent();
        // The filter returned in the response, not the one built locally, is passed back to the
        // caller.
        data.putExtra(CreateFilterActivity.ADVANCED_SEARCH_FILTER_DATA_KEY, response);

        setResult(RESULT_OK, data);
        finish();
      }}, new Response.ErrorListener() {

        // error is final so the nested callback can still report this create failure if the name
        // search finds nothing.
        @Override public void onErrorResponse(final VolleyError error) {

          // On error, look for a filter with the new name among the fetched filters before reporting failure.
          new FetchFiltersMethod(mRequestQueue, new Response.Listener<JiraFilter[]>() {
            @Override public void onResponse(JiraFilter[] response) {
              // The loader is hidden before the search, so every outcome of the lookup makes the
              // save button visible again.
              hideSaveLoader();
              // Names are compared with a null-safe exact match, and the first matching filter is
              // returned as if the create had succeeded.
              for (JiraFilter filter : response) {
                if (StringUtils.equals(filter.name, mNewFilterName)) {
                  Intent data = new Intent();
                  data.putExtra(CreateFilterActivity.ADVANCED_SEARCH_FILTER_DATA_KEY, filter);
                  setResult(RESULT_OK, data);
                  finish();
                  return;
                }
              }

              // With no match, the original create error is reported rather than anything from the
              // fetch.
              handleError(error);
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
              hideSaveLoader();
              // When the lookup itself fails, its own error is reported instead of the create
              // error.
              handleError(volleyError);
            }
          }).start();
        }
      }).

      start();
  }

  /**
   * Logs the most specific detail available: the response body as text, else the HTTP status code,
   * else the error message. defaultIfEmpty substitutes "unknown error" when the message is null or
   * empty. Every path ends with the same toast.
   */
  private void handleError(VolleyError volleyError) {
    if (volleyError.networkResponse != null) {
      if (volleyError.networkResponse.data != null) {
        Log.e(TAG, new String(volleyError.networkResponse.data));
      } else {
        Log.e(TAG, "" + volleyError.networkResponse.statusCode);
      }
    } else {
      Log.e(TAG, StringUtils.defaultIfEmpty(volleyError.getMessage(), "unknown error"));
    }

    Toast.makeText(CreateFilterActivity.this, "Unable to create the filter",
        Toast.LENGTH_SHORT).show();
  }

  private void showSaveLoader() {
    mSaveLoader.setVisibility(View.VISIBLE);
    mSaveButton.setVisibility(View.GONE);
  }

  private void hideSaveLoader() {
    mSaveLoader.setVisibility(View.GONE);
    mSaveButton.setVisibility(View.VISIBLE);
  }
}
