/*
 * Screen that edits an existing issue handed in by a fragment and returns the edited copy to it.
 * On creation it reads the issue and project key from the intent, then asks the server which
 * fields may be edited; each editable field's row is made tappable and opens a chooser or text
 * composer. Chooser results are written into the issue held in mIssueToEdit and redrawn by
 * bindData. Saving sends only the fields the metadata listed, and on success returns the locally
 * edited issue as the activity result. mValidationFields stays null until the metadata arrives,
 * and save does nothing while it is null.
 */
package com.ixnenix.jira.issues;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchEditMetadataMethod;
import com.ixnenix.jira.api.issue.UpdateIssueMethod;
import com.ixnenix.jira.common.DateHelper;
import com.ixnenix.jira.common.VolleyErrorUtil;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.model.JiraCustomField;
import com.ixnenix.jira.model.JiraFieldAllowedValue;
import com.ixnenix.jira.model.JiraIssueType;
import com.ixnenix.jira.model.JiraPriority;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraValidationField;
import com.ixnenix.jira.model.JiraValidationFields;
import com.ixnenix.jira.model.JiraVersion;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.ui.StringFieldView;
import com.ixnenix.jira.ui.TextComposerActivity;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EditIssueActivity extends ActionBarActivity {

  private static final String ISSUE_TO_EDIT_KEY = "issueToEditKey";
  private static final String PROJECT_KEY_KEY = "projectKeyKey";
  /**
   * Extra under which a successful save returns the edited issue to the caller.
   */
  public static final String EDITED_ISSUE_EXTRA_KEY = "editedIssueKey";
  /**
   * Request codes keep each started chooser or composer distinct so onActivityResult can route its
   * result; the values 1 through 7 are all different.
   */
  private static final int ISSUE_TYPE_REQUEST_CODE = 2;
  private static final int ASSIGNEE_REQUEST_CODE = 1;
  private static final int PRIORITY_REQUEST_CODE = 3;
  private static final int FIX_VERSIONS_REQUEST_CODE = 4;
  private static final int COMPONENTS_REQUEST_CODE = 5;
  private static final int SUMMARY_TEXT_COMPOSER_REQUEST_CODE = 6;
  private static final int DESCRIPTION_TEXT_COMPOSER_REQUEST_CODE = 7;
  private static final boolean EDIT_CUSTOM_FIELDS_ENABLED = false;
  private static final String SCREEN_NAME = "edit_issue";

  /**
   * Filled by the injector in onCreate; the image loader fetches icons for the NetworkImageViews
   * and the queue carries both API calls.
   */
  @Inject JiraImageLoader mImageLoader;
  @Inject RequestQueue mRequestQueue;

  /**
   * Started from a fragment so the result comes back to that fragment's onActivityResult under
   * requestCode; the issue travels as a parcelable extra and the project key is passed on to the
   * assignee, component and fix-version choosers.
   */
  public static void launchActivity(Fragment caller, Issue issue, String projectKey,
                                    int requestCode) {
    Intent intent = new Intent(caller.getActivity(), EditIssueActivity.class);
    intent.putExtra(ISSUE_TO_EDIT_KEY, issue);
    intent.putExtra(PROJECT_KEY_KEY, projectKey);
    caller.startActivityForResult(intent, requestCode);
  }

  private TextView mCreateButton;
  private TextView mAssigneeView;
  private TextView mIssueTypeView;
  private TextView mPriorityView;
  private TextView mFixVersionsView;
  private TextView mSummaryView;
  private TextView mDescriptionView;
  private TextView mComponentsView;
  private ProgressBar mLoader;
  private ViewGroup mContainer;
  private NetworkImageView mAssigneeIcon;
  private NetworkImageView mIssueTypeIcon;
  private NetworkImageView mPriorityIcon;
  private ViewGroup mAssigneeContainer;
  private ViewGroup mIssueTypeContainer;
  private ViewGroup mPriorityContainer;
  private TextView mProjectHeader;
  private TextView mProjectView;
  private ViewGroup mCustomFieldContainer;
  /**
   * Edit metadata from the server; its field keys decide which rows are tappable and which fields
   * a save sends.
   */
  private JiraValidationFields mValidationFields;
  /**
   * Working copy of the issue; chooser and composer results are written into it, and it is what a
   * successful save returns.
   */
  private Issue mIssueToEdit;
  private String mProjectKey;
  /**
   * Set when any chooser or composer returns a value; decides whether leaving asks to save first.
   */
  private boolean mHasBeenEdited;
  /**
   * True from the start of a save until its response arrives; the save menu item is ignored
   * meanwhile.
   */
  private boolean mIsSaving;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs first so both injected fields are set before fetchEditmeta uses the request
    // queue.
    JiraApplication.getInstance().inject(this);
    // The issue extra is required: its key is read for the title just below and for the metadata
    // request.
    mIssueToEdit = getIntent().getParcelableExtra(ISSUE_TO_EDIT_KEY);
    mProjectKey = getIntent().getStringExtra(PROJECT_KEY_KEY);
    // Reuses the create-issue layout; the create button and project rows are hidden, and saving
    // goes through the menu item instead.
    setContentView(R.layout.activity_create_issue);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Edit " + mIssueToEdit.key);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
    mCreateButton = (TextView) findViewById(R.id.issue_create_button);
    mCreateButton.setVisibility(View.GONE);
    mAssigneeView = (TextView) findViewById(R.id.issue_create_assignee);
    mIssueTypeView = (TextView) findViewById(R.id.issue_create_type);
    mPriorityView = (TextView) findViewById(R.id.issue_create_priority);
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
    mProjectHeader = (TextView) findViewById(R.id.create_issue_header_project);
    mProjectView = (TextView) findViewById(R.id.issue_create_project);
    mCustomFieldContainer = (ViewGroup) findViewById(R.id.issue_create_custom_fields_container);
    mProjectHeader.setVisibility(View.GONE);
    mProjectView.setVisibility(View.GONE);

    // Converts 10dp to pixels for the current screen; for example at density 2.0 this gives 20,
    // and the cast drops any fraction.
    int padding = (int) (TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

    mSummaryView.setPadding(padding, padding, padding, padding);
    mDescriptionView.setPadding(padding, padding, padding, padding);

    // Called last because its callbacks touch the views looked up above.
    fetchEditmeta();
  }

  /**
   * Only RESULT_OK results with a known code change the issue; cancelled or unknown ones go to the
   * superclass. Chooser results rebind with false, leaving the summary and description views' text
   * as is, while composer results pass true so the new text shows.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == ASSIGNEE_REQUEST_CODE && resultCode == RESULT_OK) {
      JiraUser assignee = data.getParcelableExtra(AssigneeChooserActivity.ASSIGNEE_DATA_KEY);
      mIssueToEdit.setAssignee(assignee);
      bindData(false);
      mHasBeenEdited = true;
    } else if (requestCode == ISSUE_TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
      JiraIssueType issueType =
          data.getParcelableExtra(IssueTypeChooserActivity.ISSUE_TYPE_DATA_KEY);
      mIssueToEdit.setIssueType(issueType);
      bindData(false);
      mHasBeenEdited = true;
    } else if (requestCode == PRIORITY_REQUEST_CODE && resultCode == RESULT_OK) {
      JiraPriority priority = data.getParcelableExtra(PriorityChooserActivity.PRIORITY_DATA_KEY);
      mIssueToEdit.setPriority(priority);
      bindData(false);
      mHasBeenEdited = true;
    } else if (requestCode == FIX_VERSIONS_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraVersion> fixVersions =
          data.getParcelableArrayListExtra(FixVersionsChooserActivity.FIX_VERSIONS_DATA_KEY);
      // Guava copies the returned list into a fresh ArrayList before it is stored in the issue.
      mIssueToEdit.setFixVersions(Lists.newArrayList(fixVersions));
      bindData(false);
      mHasBeenEdited = true;
    } else if (requestCode == COMPONENTS_REQUEST_CODE && resultCode == RESULT_OK) {
      List<JiraComponent> components =
          data.getParcelableArrayListExtra(ComponentChooserActivity.COMPONENTS_DATA_KEY);
      mIssueToEdit.setComponents(Lists.newArrayList(components));
      bindData(false);
      mHasBeenEdited = true;
    } else if (requestCode == SUMMARY_TEXT_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK) {
      mIssueToEdit.setSummary(data.getStringExtra(TextComposerActivity.EDITED_TEXT_EXTRA_KEY));
      bindData(true);
      mHasBeenEdited = true;
    } else if (requestCode == DESCRIPTION_TEXT_COMPOSER_REQUEST_CODE && resultCode == RESULT_OK) {
      mIssueToEdit
          .setDescription(data.getStringExtra(TextComposerActivity.EDITED_TEXT_EXTRA_KEY));
      bindData(true);
      mHasBeenEdited = true;
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Home asks whether to save only when something changed; Yes saves, No leaves through
   * onBackPressed and drops the changes. Either way the event is consumed.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        JiraApplication.getInstance().logEvent("edit_cancel_button_tapped");
        if (mHasBeenEdited) {
          new AlertDialog.Builder(this)
              .setTitle("Confirm")
              .setMessage("Do you want to save your changes?")
              .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  JiraApplication.getInstance().logEvent("edit_cancel_button_tapped_yes");
                  performSave();
                }
              })
              .setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  JiraApplication.getInstance().logEvent("edit_cancel_button_tapped_no");
                  onBackPressed();
                }
              })
              .show();
        } else {
          onBackPressed();
        }
        return true;
      case R.id.action_save:
        // Ignores repeat taps while a save is in flight.
        if (!mIsSaving) {
          JiraApplication.getInstance().logEvent("edit_save_button_tapped");
          performSave();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.save_action_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The screen view is reported to both analytics services on every resume, not only the first.
   */
  @Override public void onResume() {
    super.onResume();
    Tracker tracker = JiraApplication.getInstance().getTracker();
    tracker.setScreenName(SCREEN_NAME);
    // Send a screen view.
    tracker.send(new HitBuilders.AppViewBuilder().build());
    JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
  }

  /**
   * Builds a fresh Issue holding only the key plus each field the edit metadata lists, matched
   * ignoring case, so fields the server does not allow to be edited are never sent. For example,
   * metadata with keys Summary and priority yields an issue carrying just key, summary and
   * priority. Does nothing if the metadata has not loaded or failed to load.
   */
  private void performSave() {
    if (mValidationFields != null) {
      mIsSaving = true;
      // The loader replaces the form while the request runs.
      hideKeyboard();
      showLoader();
      Issue editedIssue = new Issue();
      editedIssue.key = mIssueToEdit.key;
      if (mValidationFields.containsIgnoreCase("fixVersions")) {
        editedIssue.setFixVersions(mIssueToEdit.getFixVersions());
      }
      if (mValidationFields.containsIgnoreCase("priority")) {
        editedIssue.setPriority(mIssueToEdit.getPriority());
      }
      if (mValidationFields.containsIgnoreCase("assignee")) {
        editedIssue.setAssignee(mIssueToEdit.getAssignee());
      }
      if (mValidationFields.containsIgnoreCase("issuetype")) {
        editedIssue.setIssueType(mIssueToEdit.getIssueType());
      }
      if (mValidationFields.containsIgnoreCase("components")) {
        editedIssue.setComponents(mIssueToEdit.getComponents());
      }
      if (mValidationFields.containsIgnoreCase("summary")) {
        editedIssue.setSummary(mIssueToEdit.getSummary());
      }
      if (mValidationFields.containsIgnoreCase("description")) {
        // Description is read from its view rather than the issue; bindData(true) keeps the two in
        // step after each composer result.
        editedIssue.setDescription(mDescriptionView.getText().toString());
      }
      UpdateIssueMethod method =
          new UpdateIssueMethod(mRequestQueue, editedIssue, new Response.Listener<Void>() {
            // On success the caller receives mIssueToEdit, not the sparse editedIssue, so it gets
            // every field, including those that were not sent.
            @Override public void onResponse(Void response) {
              hideLoader();
              mIsSaving = false;
              Intent resultData = new Intent();
              // Stamp the issue with the current time as its update time.
              mIssueToEdit.setUpdated(DateHelper.timestampToDateString(System.currentTimeMillis()));
              resultData.putExtra(EDITED_ISSUE_EXTRA_KEY, mIssueToEdit);
              // The calling fragment reads the edited issue from the result extra.
              setResult(RESULT_OK, resultData);
              finish();
            }
          }, new Response.ErrorListener() {
            // On failure it only logs; the loader is hidden so the form is usable again and a save
            // can be retried.
            @Override public void onErrorResponse(VolleyError error) {
              hideLoader();
              mIsSaving = false;
              Log.e("dev", VolleyErrorUtil.getVolleyMessage(error));
            }
          });
      method.start();
    }
  }

  /**
   * Redraws the issue's current values into the views. Fix versions and components are shown as
   * names joined by comma and space, e.g. versions 1.0 and 1.1 become "1.0, 1.1"; an empty list
   * shows an empty string. With false, the summary and description views are left unchanged.
   */
  private void bindData(boolean bindSummaryAndDescription) {
    List<String> fixVersions = Lists.newArrayList();
    for (JiraVersion version : mIssueToEdit.getFixVersions()) {
      fixVersions.add(version.name);
    }

    List<String> components = Lists.newArrayList();
    for (JiraComponent component : mIssueToEdit.getComponents()) {
      components.add(component.name);
    }

    // No assignee hides the avatar and clears the name, so a previous assignee's avatar and name
    // are not left behind.
    JiraUser assignee = mIssueToEdit.getAssignee();
    if (assignee != null) {
      mAssigneeIcon.setVisibility(View.VISIBLE);
      mAssigneeView.setText(assignee.displayName);
      mAssigneeIcon.setImageUrl(assignee.avatarUrls.large, mImageLoader);
    } else {
      mAssigneeIcon.setVisibility(View.GONE);
      mAssigneeView.setText("");
    }

    // Issue type is read without a null check, so the issue must carry one.
    mIssueTypeIcon.setVisibility(View.VISIBLE);
    mIssueTypeIcon.setImageUrl(mIssueToEdit.getIssueType().iconUrl, mImageLoader);
    mIssueTypeView.setText(mIssueToEdit.getIssueType().name);

    // With no priority, the priority views keep whatever they showed before.
    if (mIssueToEdit.getPriority() != null) {
      mPriorityIcon.setVisibility(View.VISIBLE);
      mPriorityIcon.setImageUrl(mIssueToEdit.getPriority().iconUrl, mImageLoader);
      mPriorityView.setText(mIssueToEdit.getPriority().name);
    }

    mComponentsView.setText(components == null ? "" : Joiner.on(", ").join(components));
    mFixVersionsView.setText(fixVersions == null ? "" : Joiner.on(", ").join(fixVersions));

    if (bindSummaryAndDescription) {
      mSummaryView.setText(mIssueToEdit.getSummary());
      mDescriptionView.setText(mIssueToEdit.getDescription());
    }
  }

  /**
   * Shows the loader until the edit metadata for this issue's key returns.
   */
  private void fetchEditmeta() {
    showLoader();
    FetchEditMetadataMethod method =
        new FetchEditMetadataMethod(mRequestQueue, mIssueToEdit.key,
            new Response.Listener<JiraValidationFields>() {
              @Override public void onResponse(JiraValidationFields response) {
                mValidationFields = response;
                hideLoader();
                // Each field key that matches a known name, ignoring case, makes that row
                // tappable; rows for keys not returned get no click listener.
                for (String editableField : response.fields.keySet()) {
                  if (StringUtils.equalsIgnoreCase("summary", editableField)) {
                    setupSummary();
                  }
                  if (StringUtils.equalsIgnoreCase("description", editableField)) {
                    setupDescription();
                  }
                  if (StringUtils.equalsIgnoreCase("fixVersions", editableField)) {
                    setupFixVersions();
                  }
                  if (StringUtils.equalsIgnoreCase("priority", editableField)) {
                    setupPriority();
                  }
                  if (StringUtils.equalsIgnoreCase("assignee", editableField)) {
                    setupAssignee();
                  }
                  if (StringUtils.equalsIgnoreCase("issuetype", editableField)) {
                    setupIssueType();
                  }
                  if (StringUtils.equalsIgnoreCase("components", editableField)) {
                    setupComponents();
                  }
                  // Runs once per field key; it clears the container first, so each run replaces
                  // the views of the previous one.
                  populateCustomFieldViews(response);
                }
                // Fills every view from the issue after the rows are set up.
                bindData(true);
              }
            }, new Response.ErrorListener() {
          // On failure the user only sees a toast; mValidationFields stays null, so save has no
          // effect.
          @Override public void onErrorResponse(VolleyError error) {
            hideLoader();
            Toast.makeText(EditIssueActivity.this, VolleyErrorUtil.getVolleyMessage(error),
                Toast.LENGTH_SHORT).show();
          }
        });
    method.start();
  }

  /**
   * One string view per custom field that getCustomFields() accepts, its value read under the
   * field's key in the metadata; an array field's values are joined with ", ". A field the issue
   * has no value for is shown as an empty string.
   */
  private void populateCustomFieldViews(JiraValidationFields validationFields) {
    mCustomFieldContainer.removeAllViews();
    List<JiraValidationField> customFields = validationFields.getCustomFields();
    for (String key : validationFields.fields.keySet()) {
      JiraValidationField customValidationField = validationFields.fields.get(key);
      if (!customFields.contains(customValidationField)) {
        // Keys that are not custom fields, such as summary, get no view here.
        continue;
      }
      String displayValue;
      if (StringUtils.equals(customValidationField.schema.type, "array")) {
        List<String> values = Lists.newArrayList();
        for (JiraCustomField customField : mIssueToEdit.getCustomArrayField(key)) {
          values.add(customField.value);
        }
        displayValue = Joiner.on(", ").join(values);
      } else {
        JiraCustomField customFieldValue = mIssueToEdit.getCustomField(key);
        displayValue = customFieldValue == null ? "" : customFieldValue.value;
      }
      mCustomFieldContainer.addView(buildStringView(displayValue, customValidationField));
    }
  }

  /**
   * No click listener is attached here, unlike buildArrayView.
   */
  private View buildStringView(String displayValue, final JiraValidationField field) {
    StringFieldView fieldView = new StringFieldView(this);
    fieldView.bindData(displayValue, field);
    return fieldView;
  }

  private View buildArrayView(String displayValue, final JiraValidationField field) {
    StringFieldView fieldView = new StringFieldView(this);
    fieldView.bindData(displayValue, field);
    // Tapping logs the field's allowed values, and only for the multi-checkbox custom field
    // namespace.
    fieldView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String namespace = field.schema.customNamespace;
        Log.e("devlog", "-");
        if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes",
            namespace)) {
          for (JiraFieldAllowedValue value : field.allowValues) {
            Log.e("devlog", value.value);
          }
        }
      }
    });
    return fieldView;
  }

  /**
   * Each setup method enables one row, gives it a bordered background while keeping its padding,
   * and on tap opens the matching chooser under its own request code.
   */
  private void setupPriority() {
    mPriorityContainer.setEnabled(true);
    setBackgroundWithoutPaddingReset(mPriorityContainer, R.drawable.tappable_grey87_rounded_border);
    mPriorityContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("priority_tapped_event");
        PriorityChooserActivity.launchActivity(EditIssueActivity.this, PRIORITY_REQUEST_CODE);
      }
    });
  }

  private void setupIssueType() {
    mIssueTypeContainer.setEnabled(true);
    setBackgroundWithoutPaddingReset(mIssueTypeContainer,
        R.drawable.tappable_grey87_rounded_border);
    mIssueTypeContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("issue_type_tapped_event");
        IssueTypeChooserActivity.launchActivity(EditIssueActivity.this, ISSUE_TYPE_REQUEST_CODE);
      }
    });
  }

  private void setupAssignee() {
    mAssigneeContainer.setEnabled(true);
    setBackgroundWithoutPaddingReset(mAssigneeContainer,
        R.drawable.tappable_grey87_rounded_border);
    mAssigneeContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("assignee_tapped_event");
        // The project key is passed on to the assignee chooser.
        AssigneeChooserActivity
            .launchActivity(EditIssueActivity.this, ASSIGNEE_REQUEST_CODE, mProjectKey);
      }
    });
  }

  private void setupSummary() {
    mSummaryView.setEnabled(true);
    setBackgroundWithoutPaddingReset(mSummaryView, R.drawable.grey87_rounded_border);

    mSummaryView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("summary_tapped_event");
        // The composer starts from the text currently shown, so it edits what the user sees.
        TextComposerActivity.launchActivity(EditIssueActivity.this,
            SUMMARY_TEXT_COMPOSER_REQUEST_CODE, mSummaryView.getText().toString(), "Summary");
      }
    });
  }

  private void setupDescription() {
    mDescriptionView.setEnabled(true);
    setBackgroundWithoutPaddingReset(mDescriptionView, R.drawable.grey87_rounded_border);

    mDescriptionView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("description_tapped_event");
        TextComposerActivity.launchActivity(EditIssueActivity.this,
            DESCRIPTION_TEXT_COMPOSER_REQUEST_CODE, mDescriptionView.getText().toString(),
            "Description");
      }
    });
  }

  private void setupComponents() {
    mComponentsView.setEnabled(true);
    setBackgroundWithoutPaddingReset(mComponentsView,
        R.drawable.tappable_grey87_rounded_border);
    mComponentsView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("components_tapped_event");
        // The chooser takes a list of project keys; this screen always passes just the one.
        ComponentChooserActivity.launchActivity(EditIssueActivity.this, COMPONENTS_REQUEST_CODE,
            Lists.newArrayList(mProjectKey));
      }
    });
  }

  private void setupFixVersions() {
    mFixVersionsView.setEnabled(true);
    setBackgroundWithoutPaddingReset(mFixVersionsView,
        R.drawable.tappable_grey87_rounded_border);
    mFixVersionsView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        JiraApplication.getInstance().logEvent("fix_versions_tapped_event");
        FixVersionsChooserActivity.launchActivity(EditIssueActivity.this,
            FIX_VERSIONS_REQUEST_CODE, Lists.newArrayList(mProjectKey));
      }
    });
  }

  /**
   * Any view in the window supplies the token; the assignee view is used.
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mAssigneeView.getWindowToken(), 0);
  }

  /**
   * showLoader and hideLoader swap the loader and the form, so only one of them is visible at a
   * time.
   */
  private void showLoader() {
    mLoader.setVisibility(View.VISIBLE);
    mContainer.setVisibility(View.GONE);
  }

  private void hideLoader() {
    mLoader.setVisibility(View.GONE);
    mContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Setting a background resource can replace the view's padding with the drawable's own, so the
   * four padding values are saved first and restored after; without this the 10dp padding set in
   * onCreate would be lost.
   */
  private static void setBackgroundWithoutPaddingReset(View v, int backgroundResId) {
    int paddingBottom = v.getPaddingBottom();
    int paddingLeft = v.getPaddingLeft();
    int paddingRight = v.getPaddingRight();
    int paddingTop = v.getPaddingTop();
    v.setBackgroundResource(backgroundResId);
    // Arguments go left, top, right, bottom, matching setPadding's parameter order.
    v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
  }

}
