/*
 * Screen that builds a new Jira issue from choices the user makes in other activities, then
 * submits it. onCreate injects dependencies, finds the views and fetches create metadata while a
 * loader hides the form. When the metadata arrives, the create button is wired, and each field the
 * metadata lists for the chosen project is enabled. Tapping a field launches a chooser or composer
 * for a result under its own request code. onActivityResult stores the returned value in a field
 * and redraws the views through bindData. Create validates the choices against the metadata, posts
 * the issue, refetches it by key and returns it to the caller.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.CreateIssueMethod;
import com.ixnenix.jira.api.issue.FetchCreateMetadataMethod;
import com.ixnenix.jira.api.issue.FetchIssueMethod;
import com.ixnenix.jira.common.VolleyErrorUtil;
import com.ixnenix.jira.model.CreateMetadata;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.model.JiraIssueType;
import com.ixnenix.jira.model.JiraPriority;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraVersion;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.onboarding.ProjectChooserActivity;
import com.ixnenix.jira.ui.TextComposerActivity;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateIssueActivity extends ActionBarActivity {
	private static final String SCREEN_NAME = "create_issue";
	private static final String TAG = CreateIssueActivity.class.getCanonicalName();
	/**
	 * Request codes tell onActivityResult which chooser or composer is answering, so each must
	 * stay distinct from the others.
	 */
	private static final int ASSIGNEE_REQUEST_CODE = 1;
	private static final int ISSUE_TYPE_REQUEST_CODE = 2;
	private static final int PRIORITY_REQUEST_CODE = 3;
	private static final int FIX_VERSIONS_REQUEST_CODE = 4;
	private static final int PROJECT_REQUEST_CODE = 5;
	private static final int COMPONENTS_REQUEST_CODE = 6;
	private static final int SUMMARY_COMPOSER_REQUEST_CODE = 7;
	private static final int DESCRIPTION_COMPOSER_REQUEST_CODE = 8;
	/**
	 * Extra key under which the refetched created issue is handed back to the launching fragment.
	 */
	public static final String CREATED_ISSUE_DATA_KEY = "createdIssueDataKey";
	private TextView mAssigneeView;
	private TextView mCreateButton;
	/**
	 * Filled in by the injection call in onCreate; package-private so the injection adapter in
	 * this package can assign it.
	 */
	@Inject RequestQueue mRequestQueue;
	private JiraUser mAssignee;
	private TextView mIssueTypeView;
	private JiraIssueType mIssueType;
	private TextView mPriorityView;
	private JiraPriority mPriority;
	private TextView mProjectView;
	private JiraProject mProject;
	private TextView mFixVersionsView;
	/**
	 * Starts empty rather than null, but a chooser result may replace it with whatever its extra
	 * holds, so bindData and the create validation also handle null.
	 */
	private List<JiraVersion> mFixVersions = Lists.newArrayList();
	private TextView mSummaryView;
	private TextView mDescriptionView;
	private TextView mComponentsView;
	private List<JiraComponent> mComponents = Lists.newArrayList();
	private ProgressBar mLoader;
	private ViewGroup mContainer;
	/**
	 * Stays null until the fetch succeeds; until then setupFields does nothing and the create
	 * button has no listener.
	 */
	private CreateMetadata mCreateMetadata;
	private NetworkImageView mAssigneeIcon;
	private NetworkImageView mIssueTypeIcon;
	private NetworkImageView mPriorityIcon;
	@Inject JiraImageLoader mImageLoader;
	private ViewGroup mAssigneeContainer;
	private ViewGroup mIssueTypeContainer;
	private ViewGroup mPriorityContainer;
	
	/**
	 * Started for a result, so the fragment's onActivityResult receives the created issue under
	 * CREATED_ISSUE_DATA_KEY.
	 */
	public static void launchActivity(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), CreateIssueActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen before fetchCreatemeta, which reads mRequestQueue.
		JiraApplication.getInstance().inject(this);
		setContentView(R.layout.activity_create_issue);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Create a new Issue");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
		mCreateButton = (TextView) findViewById(R.id.issue_create_button);
		mAssigneeView = (TextView) findViewById(R.id.issue_create_assignee);
		mIssueTypeView = (TextView) findViewById(R.id.issue_create_type);
		mPriorityView = (TextView) findViewById(R.id.issue_create_priority);
		mProjectView = (TextView) findViewById(R.id.issue_create_project);
		mFixVersionsView = (TextView) findViewById(R.id.issue_create_fix_versions);
		mSummaryView = (TextView) findViewById(R.id.issue_create_summary);
		mDescriptionView = (TextView) findViewById(R.id.issue_create_description);
		mComponentsView = (TextView) findViewById(R.id.issue_create_components);
		mLoader = (ProgressBar) findViewById(R.id.create_issue_loader);
		mContainer = (ViewGroup) findViewById(R.id.create_issue_container);
		mAssigneeIcon = (NetworkImageView) findViewById(R.id.issue_create_assignee_icon);
		mIssueTypeIcon = (NetworkImageView) findViewById(R.id.issue_create_type_icon);
		mPriorityIcon = (NetworkImageView) findViewById(R.id.issue_create_priority_icon);	
		mAssigneeContainer = (ViewGroup) findViewById(R.id.issue_create_assignee_container);
		mIssueTypeContainer = (ViewGroup) findViewById(R.id.issue_create_type_container);
		mPriorityContainer = (ViewGroup) findViewById(R.id.issue_create_priority_container);
		// Converts 10dp to pixels; at a display density of 2.0 applyDimension gives 20.0, which is
		// cast to 20px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mSummaryView.setPadding(padding, padding, padding, padding);
		mDescriptionView.setPadding(padding, padding, padding, padding);
		// Only the project picker is wired here; the other fields get listeners later from
		// setupFields, once both metadata and a project exist.
		setupListener();
		fetchCreatemeta();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tracker t = JiraApplication.getInstance().getTracker();
		t.setScreenName(SCREEN_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch fires only on RESULT_OK; a cancelled chooser falls through to super and
		// leaves the current choice unchanged.
		if (requestCode == ASSIGNEE_REQUEST_CODE && resultCode == RESULT_OK) {
			mAssignee = data.getParcelableExtra(AssigneeChooserActivity.ASSIGNEE_DATA_KEY);
			bindData();
		} else if (requestCode == ISSUE_TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
			mIssueType = data.getParcelableExtra(IssueTypeChooserActivity.ISSUE_TYPE_DATA_KEY);
			bindData();
		} else if (requestCode == PRIORITY_REQUEST_CODE && resultCode == RESULT_OK) {
			mPriority = data.getParcelableExtra(PriorityChooserActivity.PRIORITY_DATA_KEY);
			bindData();
		} else if (requestCode == FIX_VERSIONS_REQUEST_CODE && resultCode == RESULT_OK) {
			mFixVersions = data.getParcelableArrayListExtra(FixVersionsChooserActivity.FIX_VERSIONS_DATA_KEY);
			bindData();
		} else if (requestCode == COMPONENTS_REQUEST_CODE && resultCode == RESULT_OK) {
			mComponents = data.getParcelableArrayListExtra(ComponentChooserActivity.COMPONENTS_DATA_KEY);
			bindData();
		} else if (requestCode == PROJECT_REQUEST_CODE && resultCode == RESULT_OK) {
			// Assignee, components and fix versions belong to the old project, so they are cleared
			// before the fields are set up again for the new project key.
			mProject = data.getParcelableExtra(ProjectChooserActivity.CHOSEN_PROJECT_EXTRA_KEY);
			clearProjectSpecificData();
			setupFields();
			bindData();
		} else if (requestCode == SUMMARY_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK) {
			// Summary and description live only in their TextViews, so no bindData call is needed
			// here.
			mSummaryView.setText(data.getStringExtra(TextComposerActivity.EDITED_TEXT_EXTRA_KEY));
		} else if (requestCode == DESCRIPTION_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK) {
			mDescriptionView.setText(data.getStringExtra(TextComposerActivity.EDITED_TEXT_EXTRA_KEY));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The toolbar's close navigation icon reports android.R.id.home and behaves like the back
		// button.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Redraws every chosen value from the fields: lists are shown as comma-joined names, and a
	 * null choice shows empty text and hides its icon. For example, versions "1.0" and "1.1"
	 * display as "1.0, 1.1".
	 */
	private void bindData() {
		List<String> fixVersions = Lists.newArrayList();
		if (mFixVersions != null) {
			for (JiraVersion fixVersion : mFixVersions) {
				fixVersions.add(fixVersion.name);
			}
		}
		mFixVersionsView.setText(mFixVersions == null ? "" : Joiner.on(", ").join(fixVersions));
		List<String> components = Lists.newArrayList();
		if (mComponents != null) {
			for (JiraComponent component : mComponents) {
				components.add(component.name);
			}
		}
		mComponentsView.setText(mComponents == null ? "" : Joiner.on(", ").join(components));
		mAssigneeView.setText(mAssignee == null ? "" : mAssignee.displayName);
		mIssueTypeView.setText(mIssueType == null ? "" : mIssueType.name);
		mPriorityView.setText(mPriority == null ? "" : mPriority.name);
		if (mAssignee != null) {
			mAssigneeIcon.setImageUrl(mAssignee.avatarUrls.large, mImageLoader);
		}	
		if (mIssueType != null) {
			mIssueTypeIcon.setImageUrl(mIssueType.iconUrl, mImageLoader);
		}
		if (mPriority != null) {
			mPriorityIcon.setImageUrl(mPriority.iconUrl, mImageLoader);
		}
		// The project text is only overwritten when a project exists, so it keeps its layout text
		// until the first choice.
		if (mProject != null) {
			mProjectView.setText(mProject.name);
		}
		// Hiding the icons keeps an earlier image from showing beside an empty value after a
		// project change clears the assignee.
		mAssigneeIcon.setVisibility(mAssignee == null ? View.GONE : View.VISIBLE);
		mIssueTypeIcon.setVisibility(mIssueType == null ? View.GONE : View.VISIBLE);
		mPriorityIcon.setVisibility(mPriority == null ? View.GONE : View.VISIBLE);
	}
	
	private void setupListener() {
		mProjectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("project_tapped_event");
				ProjectChooserActivity.launchActivity(CreateIssueActivity.this, PROJECT_REQUEST_CODE);
			}
		});
	}
	
	/**
	 * Like the other setup methods, enables the view, swaps in a tappable background while keeping
	 * its padding, and attaches a listener that launches the matching chooser.
	 */
	private void setupPriority() {
		mPriorityContainer.setEnabled(true);
		setBackgroundWithoutPaddingReset(mPriorityContainer, R.drawable.tappable_grey87_rounded_border);
		mPriorityContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("priority_tapped_event");
				PriorityChooserActivity.launchActivity(CreateIssueActivity.this, PRIORITY_REQUEST_CODE);
			}
		});
	}
	
	private void setupIssueType() {
		mIssueTypeContainer.setEnabled(true);
		setBackgroundWithoutPaddingReset(mIssueTypeContainer, R.drawable.tappable_grey87_rounded_border);
		mIssueTypeContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("issue_type_tapped_event");
				IssueTypeChooserActivity.launchActivity(CreateIssueActivity.this, ISSUE_TYPE_REQUEST_CODE);
			}
		});
	}

	private void setupAssignee() {
		mAssigneeContainer.setEnabled(true);
		setBackgroundWithoutPaddingReset(mAssigneeContainer, R.drawable.tappable_grey87_rounded_border);
		mAssigneeContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("assignee_tapped_event");
				// The assignee chooser needs the project key, so nothing is launched without a
				// project.
				if (mProject == null) {
					Toast.makeText(CreateIssueActivity.this, "You must select a project first before selecting a fixed version.", Toast.LENGTH_SHORT).show();
				} else {
					AssigneeChooserActivity.launchActivity(CreateIssueActivity.this, ASSIGNEE_REQUEST_CODE, mProject.key);
				}
			}
		});
	}

	private void setupSummary() {
		mSummaryView.setEnabled(true);
		setBackgroundWithoutPaddingReset(mSummaryView, R.drawable.grey87_rounded_border);
		mSummaryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("summary_tapped_event");
				// Passes the current text and a title so the composer opens with what has been
				// written so far.
				TextComposerActivity.launchActivity(CreateIssueActivity.this, SUMMARY_COMPOSER_REQUEST_CODE, mSummaryView.getText().toString(), "Summary");
			}
		});		
	}

	private void setupDescription() {
		mDescriptionView.setEnabled(true);
		setBackgroundWithoutPaddingReset(mDescriptionView, R.drawable.grey87_rounded_border);
		mDescriptionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("description_tapped_event");
				TextComposerActivity.launchActivity(CreateIssueActivity.this, DESCRIPTION_COMPOSER_REQUEST_CODE, mDescriptionView.getText().toString(), "Description");
			}
		});		
	}

	private void setupComponents() {
		mComponentsView.setEnabled(true);
		setBackgroundWithoutPaddingReset(mComponentsView, R.drawable.tappable_grey87_rounded_border);
		mComponentsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("components_tapped_event");
				if (mProject == null) {
					Toast.makeText(CreateIssueActivity.this, "You must select a project first before selecting a component.", Toast.LENGTH_SHORT).show();
				} else {
					// The chooser receives a one-element list that holds only the current project
					// key.
					ComponentChooserActivity.launchActivity(CreateIssueActivity.this, COMPONENTS_REQUEST_CODE, Lists.newArrayList(mProject.key));
				}
			}
		});
	}
	
	private void setupFixVersions() {
		mFixVersionsView.setEnabled(true);
		setBackgroundWithoutPaddingReset(mFixVersionsView, R.drawable.tappable_grey87_rounded_border);
		mFixVersionsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("fix_versions_tapped_event");
				if (mProject == null) {
					Toast.makeText(CreateIssueActivity.this, "You must select a project first before selecting a fixed version.", Toast.LENGTH_SHORT).show();
				} else {
					FixVersionsChooserActivity.launchActivity(CreateIssueActivity.this, FIX_VERSIONS_REQUEST_CODE, Lists.newArrayList(mProject.key));
				}
			}
		});
	}

	/**
	 * Issue type and priority are kept across a project change; only these three choices are
	 * reset.
	 */
	private void clearProjectSpecificData() {
		mFixVersions = Lists.newArrayList();
		mComponents = Lists.newArrayList();
		mAssignee = null;
	}

	private void fetchCreatemeta() {
		showLoader();
		// On error the form is shown but the create button is never wired, so tapping it does
		// nothing.
		new FetchCreateMetadataMethod(mRequestQueue, new Listener<CreateMetadata>() {
			@Override
			public void onResponse(CreateMetadata response) {
				hideLoader();
				mCreateMetadata = response;
				setupCreateButton();
				// A project chosen before the metadata arrived still gets its fields enabled;
				// otherwise onActivityResult calls setupFields after the choice.
				if (mProject != null) {
					setupFields();
				}
			}
		}, new ErrorListener()  {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoader();
				showToast(VolleyErrorUtil.getVolleyMessage(error));
			}
		}).start();
	}

	private void showLoader() {
		mLoader.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.GONE);
	}
	
	private void hideLoader() {
		mLoader.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * Enables each field only if the metadata lists it for the project key, compared ignoring
	 * case. Nothing here disables a field, so a field enabled for an earlier project stays enabled
	 * after a switch. Needs mProject to be set.
	 */
	private void setupFields() {
		if (mCreateMetadata != null) {
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "fixVersions")) {
				setupFixVersions();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "priority")) {
				setupPriority();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "assignee")) {
				setupAssignee();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "issuetype")) {
				setupIssueType();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "summary")) {
				setupSummary();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "description")) {
				setupDescription();
			}
			if (mCreateMetadata.containsIgnoreCase(mProject.key, "components")) {
				setupComponents();
			}
		}
	}

	private void setupCreateButton() {
		mCreateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiraApplication.getInstance().logEvent("create_button_tapped");
				// Checks run in a fixed order: assignee, type, priority, components, summary, fix
				// versions, description. The first required field that is empty shows a toast and
				// returns without sending anything. Fields the metadata does not list are never
				// set on the issue.
				if (mProject == null) {
					Toast.makeText(CreateIssueActivity.this, "You must select a project.", Toast.LENGTH_SHORT).show();
				} else {
					String summary = mSummaryView.getText().toString();
					String description = mDescriptionView.getText().toString();
					Issue issue = new Issue();
					issue.setProject(mProject);
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "assignee")) {
						issue.setAssignee(mAssignee);
						// For example, if the metadata marks assignee as required and none was
						// chosen, the user sees "You must choose an assignee" and no request is
						// made.
						if (mAssignee == null && mCreateMetadata.isRequired(mProject.key, "assignee")) {
							showToast("You must choose an assignee");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "issuetype")) {
						issue.setIssueType(mIssueType);
						if (mIssueType == null && mCreateMetadata.isRequired(mProject.key, "issuetype")) {
							showToast("You must choose a type");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "priority")) {
						issue.setPriority(mPriority);
						if (mPriority == null && mCreateMetadata.isRequired(mProject.key, "priority")) {
							showToast("You must choose a priority");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "components")) {
						issue.setComponents(mComponents);
						// An empty list counts as missing, just like null.
						if ((mComponents == null || mComponents.isEmpty()) && mCreateMetadata.isRequired(mProject.key, "components")) {
							showToast("You must choose a component");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "summary")) {
						issue.setSummary(summary);
						if (StringUtils.isEmpty(summary) && mCreateMetadata.isRequired(mProject.key, "summary")) {
							showToast("You must write a summary");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "fixversions")) {
						issue.setFixVersions(mFixVersions);
						if ((mFixVersions == null || mFixVersions.isEmpty()) && mCreateMetadata.isRequired(mProject.key, "fixversions")) {
							showToast("You must choose a fixVersion");
							return;
						}
					}
					if (mCreateMetadata.containsIgnoreCase(mProject.key, "description")) {
						issue.setDescription(description);
						if (StringUtils.isEmpty(description) &&  mCreateMetadata.isRequired(mProject.key, "description")) {
							showToast("You must write a description");
							return;
						}
					}
					// The button is disabled during the requests so it cannot be tapped twice;
					// handleError enables it again on failure.
					mCreateButton.setText("Creating...");
					mCreateButton.setEnabled(false);
					new CreateIssueMethod(mRequestQueue, issue, new Listener<Issue>() {
						@Override
						public void onResponse(Issue newIssue) {
							// Only the key of the creation response is used; the issue is fetched
							// again by that key and the fetched copy is returned to the caller.
							new FetchIssueMethod(mRequestQueue, newIssue.key, new Listener<Issue>() {
								@Override
								public void onResponse(Issue response) {
									JiraApplication.getInstance().logEvent("create_issue_successful");
									Intent intent = new Intent();
									intent.putExtra(CREATED_ISSUE_DATA_KEY, response);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									handleError(error);
								}
							}).start();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handleError(error);
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * Restores the create button, then picks the most specific message available: the response
	 * body, else the HTTP status code, else the error's own message, else "unknown error". For
	 * example, a 503 with no body gives "503". The message is logged, sent as an analytics event
	 * and shown as a toast.
	 */
	private void handleError(VolleyError error) {
		mCreateButton.setText("Create");
		mCreateButton.setEnabled(true);
		String message;
		if (error.networkResponse != null) {
			if (error.networkResponse.data != null) {
				message = new String(error.networkResponse.data);
			} else {
				message = error.networkResponse.statusCode + "";
			}
		} else {
			message = StringUtils.defaultIfEmpty(error.getMessage(), "unknown error");
		}
		Log.e(TAG, message);
		try {
			JSONObject params = new JSONObject();
			params.put("msg", message);
			JiraApplication.getInstance().logEvent("unable_to_create_issue", params);
		} catch (JSONException e) {
		}
		showToast(message);
	}
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	// Calling setBackgroundResource resets the padding property. We can't have that.
	private static void setBackgroundWithoutPaddingReset(final View v, final int backgroundResId) {
		// The four padding values are read before the background changes and put back afterwards;
		// otherwise the 10dp padding given to summary and description in onCreate would be lost.
		final int paddingBottom = v.getPaddingBottom(), paddingLeft = v.getPaddingLeft(), paddingRight = v.getPaddingRight(), paddingTop = v.getPaddingTop();
		v.setBackgroundResource(backgroundResId);
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
