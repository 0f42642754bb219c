/*
 * Renders the header of an issue detail screen: the issue's core fields, image attachment
 * thumbnails, parent and subtask rows, a collapsible description, optional custom field rows and a
 * logged-hours total. The constructor injects dependencies, inflates the layout and caches its
 * child views. bindData(issue) fills those views, rebuilds the dynamic rows, rewires tap handlers
 * and starts a worklog request whose callback writes the hours text. bindData(issue, fields) also
 * calls populateCustomFields, which reads mIssue, so bindData(issue) must run first. Taps go to
 * listeners set by the host, to the event bus (assignee) or to the log-work screen through the
 * parent activity.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchIssueWorklogMethod;
import com.ixnenix.jira.api.issue.FetchIssueWorklogResponse;
import com.ixnenix.jira.common.DateHelper;
import com.ixnenix.jira.common.StringHelper;
import com.ixnenix.jira.issues.event.IssueAssigneeTappedEvent;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraCustomField;
import com.ixnenix.jira.model.JiraFieldAllowedValue;
import com.ixnenix.jira.model.JiraValidationField;
import com.ixnenix.jira.model.JiraValidationFields;
import com.ixnenix.jira.model.JiraVersion;
import com.ixnenix.jira.model.Worklog;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.ui.StringFieldView;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class IssueDetailHeaderView extends FrameLayout {

  private Activity mParentActivity;
  private Context mContext;
  /**
   * Set by bindData(issue); populateCustomFields, the worklog request and the log-work button all
   * read it, so none of them work before a bind.
   */
  private Issue mIssue;
  private NetworkImageView mTypeIcon;
  private TextView mType;
  private TextView mSummary;
  private TextView mCreated;
  private TextView mUpdated;
  private TextView mCreator;
  private TextView mStatus;
  private TextView mAssignee;
  private TextView mFixVersions;
  private TextView mDescription;
  private NetworkImageView mPriorityIcon;
  private TextView mPriority;
  private AttachmentClickListener mAttachmentListener;
  /**
   * Five density-independent pixels converted to device pixels and truncated to int, e.g. 10 px at
   * density 2.0; used both as thumbnail padding and as spacer size.
   */
  private int mFiveDps;
  private ViewGroup mAttachmentContainer;
  /**
   * Wraps the attachment container and is hidden when a bind adds no thumbnails.
   */
  private ViewGroup mAttachmentParentLayout;
  private TextView mCoverView;
  private SubtaskClickListener mSubtaskListener;
  private ViewGroup mSubtaskContainer;
  private ViewGroup mParentTaskContainer;
  private TextView mSeeMoreView;
  private StatusClickListener mStatusClickListener;
  private ViewGroup mSubtaskParentContainer;
  /**
   * Holds the custom field rows; if the layout starts it GONE, the see-more button reveals it.
   */
  private ViewGroup mCustomFieldsContainer;
  private TextView mCustomFieldSeeMoreButton;
  private ViewGroup mParentTaskParentContainer;
  private TextView mWorkLogView;
  private TextView mLogWorkButton;

  /**
   * Filled by IssueDetailHeaderView$$InjectAdapter during the constructor's inject call, so these
   * fields are set before any bind.
   */
  @Inject JiraImageLoader mImageLoader;
  @Inject Bus mBus;
  @Inject RequestQueue requestQueue;

  /**
   * Receives taps on both the parent-task row and the subtask rows, with the tapped row view and
   * its issue.
   */
  public interface SubtaskClickListener {
    void onItemClicked(View itemRowView, Issue issue);
  }

  public interface AttachmentClickListener {
    void onItemClicked(View imageView, List<Attachment> items, int index);
  }

  public interface StatusClickListener {
    void onStatusClicked();
  }

  public IssueDetailHeaderView(Context context) {
    this(context, null);
  }

  public IssueDetailHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Injection runs before inflation so the injected fields exist before anything else. inflate
   * attaches the layout to this view, so every findViewById on v searches this view's own
   * children.
   */
  public IssueDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    JiraApplication.getInstance().inject(this);

    View v = LayoutInflater.from(context).inflate(R.layout.issue_detail_header, this);
    mSummary = (TextView) v.findViewById(R.id.issue_summary);

    mCreated = (TextView) v.findViewById(R.id.issue_created);
    mUpdated = (TextView) v.findViewById(R.id.issue_updated);
    mDescription = (TextView) v.findViewById(R.id.issue_description);
    mCreator = (TextView) v.findViewById(R.id.issue_creator);
    mStatus = (TextView) v.findViewById(R.id.issue_status);
    mAssignee = (TextView) v.findViewById(R.id.issue_assignee);
    mFixVersions = (TextView) v.findViewById(R.id.issue_fix_versions);
    mType = (TextView) v.findViewById(R.id.issue_type);
    mTypeIcon = (NetworkImageView) v.findViewById(R.id.issue_type_icon);
    mPriority = (TextView) v.findViewById(R.id.issue_priority);
    mPriorityIcon = (NetworkImageView) v.findViewById(R.id.issue_priority_icon);
    mAttachmentContainer = (ViewGroup) v.findViewById(R.id.issue_attachment_container);
    mAttachmentParentLayout = (ViewGroup) v.findViewById(R.id.issue_attachment_layout);
    mCoverView = (TextView) v.findViewById(R.id.issue_details_header_cover);
    mSubtaskContainer = (ViewGroup) v.findViewById(R.id.issue_subtasks_layout);
    mSubtaskParentContainer = (ViewGroup) v.findViewById(R.id.issue_subtasks_parent_layout);
    mParentTaskContainer = (ViewGroup) v.findViewById(R.id.issue_parent_layout);
    mParentTaskParentContainer = (ViewGroup) v.findViewById(R.id.issue_parent_container);
    mSeeMoreView = (TextView) v.findViewById(R.id.issue_see_more);
    mCustomFieldsContainer = (ViewGroup) v.findViewById(R.id.issue_custom_fields);
    mCustomFieldSeeMoreButton = (TextView) v.findViewById(R.id.issue_custom_fields_view_button);
    mWorkLogView = (TextView) v.findViewById(R.id.issue_details_work_log);
    mLogWorkButton = (TextView) v.findViewById(R.id.issue_details_log_work);
    mFiveDps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
  }

  public View getCoverView() {
    return mCoverView;
  }

  public void setCoverText(String text) {
    mCoverView.setText(text);
  }

  public void setAttachmentClickListener(AttachmentClickListener listener) {
    mAttachmentListener = listener;
  }

  public void setSubTaskClickListener(SubtaskClickListener listener) {
    mSubtaskListener = listener;
  }

  public void setStatusClickListener(StatusClickListener listener) {
    mStatusClickListener = listener;
  }

  public void setParentActivity(Activity activity) {
    mParentActivity = activity;
  }

  /**
   * Custom fields are populated only when validation metadata is given; with null, custom field
   * rows from an earlier call stay in place.
   */
  public void bindData(final Issue issue, final JiraValidationFields validationFields) {
    bindData(issue);
    if (validationFields != null){
      populateCustomFields(validationFields);
    }
  }

  /**
   * Rebinds from the issue and clears the attachment, parent and subtask rows before rebuilding
   * them, so repeated calls don't duplicate rows. Status, issue type, the attachment list and the
   * subtask list are dereferenced without null checks, so they must be present.
   */
  public void bindData(final Issue issue) {
    this.mIssue = issue;
    mSummary.setText(issue.getSummary());
    // A missing date shows as empty text and does not keep the previously bound issue's value.
    mUpdated.setText(issue.getUpdated() == null ? "" : DateHelper.formatDate(issue.getUpdated()));
    mCreated.setText(issue.getCreated() == null ? "" : DateHelper.formatDate(issue.getCreated()));

    // With no reporter, and below with no priority, the old text is left unchanged.
    if (issue.getReporter() != null) {
      mCreator.setText(issue.getReporter().displayName);
    }

    mStatus.setText(issue.getStatus().name);
    if (issue.getPriority() != null) {
      mPriority.setText(issue.getPriority().name);
      mPriorityIcon.setImageUrl(issue.getPriority().iconUrl, mImageLoader);
    }
    mType.setText(issue.getIssueType().name);
    mTypeIcon.setImageUrl(issue.getIssueType().iconUrl, mImageLoader);

    // Names go one per line; null or empty fix versions show the single entry (None). E.g.
    // versions 1.0 and 1.1 render as two lines.
    List<String> fixVersions = Lists.newArrayList();
    if (issue.getFixVersions() != null) {
      for (JiraVersion fixVersion : issue.getFixVersions()) {
        fixVersions.add(fixVersion.name);
      }
    }
    if (fixVersions.isEmpty()) {
      fixVersions.add("(None)");
    }
    mFixVersions.setText(Joiner.on("\n").join(fixVersions));
    mAssignee.setText(issue.getAssigneeDisplayName());
    mAttachmentContainer.removeAllViews();
    int count = 0;

    // Only attachments whose mime type contains image, ignoring case, become thumbnails; each is
    // followed by a spacer, so the container holds two children per image.
    for (final Attachment attachment : issue.getAttachments()) {
      // count advances only for image attachments, so the thumbnails are numbered 0, 1, 2 in the
      // order they appear.
      final int imageIndex = count;
      if (StringUtils.containsIgnoreCase(attachment.mimeType, "image")) {
        final NetworkImageView image = new NetworkImageView(mContext);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                         FrameLayout.LayoutParams.WRAP_CONTENT);
        image.setPadding(mFiveDps, mFiveDps, mFiveDps, mFiveDps);
        image.setLayoutParams(params);
        image.setImageUrl(attachment.thumbnail, mImageLoader);
        // The listener field is read at tap time, so a listener set after bindData still receives
        // taps.
        image.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mAttachmentListener != null) {
              mAttachmentListener.onItemClicked(image, issue.getAttachments(), imageIndex);
            }
          }
        });
        mAttachmentContainer.addView(image);
        mAttachmentContainer.addView(buildSpacer());
        count++;
      }
    }

    final Issue parentTask = issue.getParentTask();
    // The parent row is replaced only when a parent exists; otherwise the old row stays, but its
    // wrapper is hidden just below.
    if (parentTask != null) {
      SimpleIssueRowView v = new SimpleIssueRowView(mContext);
      v.bindData(parentTask);
      v.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mSubtaskListener != null) {
            mSubtaskListener.onItemClicked(v, parentTask);
          }
        }
      });
      mParentTaskContainer.removeAllViews();
      mParentTaskContainer.addView(v);
    }
    mParentTaskParentContainer.setVisibility(parentTask == null ? View.GONE : View.VISIBLE);

    mSubtaskContainer.removeAllViews();

    // One row per subtask in list order, each forwarding taps to the same listener as the parent
    // row.
    for (final Issue subtask : issue.getSubTasks()) {
      SimpleIssueRowView v = new SimpleIssueRowView(mContext);
      v.bindData(subtask);
      v.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mSubtaskListener != null) {
            mSubtaskListener.onItemClicked(v, subtask);
          }
        }
      });
      mSubtaskContainer.addView(v);
    }

    mSubtaskParentContainer.setVisibility(issue.getSubTasks().isEmpty() ? GONE : VISIBLE);

    // The child count is checked after the loop, so an issue whose attachments include no images
    // hides the section.
    mAttachmentParentLayout.setVisibility(
        mAttachmentContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);

    mDescription.setText(StringHelper.linkify(issue.getDescription(), mContext));
    // The movement method lets link spans in the description text respond to taps.
    mDescription.setMovementMethod(
        LinkMovementMethod.getInstance());

    // Both handlers are replaced on every bind; the assignee handler captures this call's issue,
    // so the posted event carries the issue that was bound.
    mStatus.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mStatusClickListener != null) {
          mStatusClickListener.onStatusClicked();
        }
      }
    });
    mAssignee.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mBus.post(new IssueAssigneeTappedEvent(issue));
      }
    });

    // Caps the description at 20 lines; the pre-draw check below decides whether see-more is
    // needed.
    mDescription.setMaxLines(20);
    // Runs once after layout, when line data exists, and removes itself first so later redraws
    // skip it. It takes the text of the first min(20, lineCount) lines and shows see-more only
    // when that differs from the issue's description. E.g. a 30-line description yields only 20
    // lines of text, so the button appears. Returning false cancels this draw pass, so the next
    // frame already reflects the button's visibility.
    mDescription.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        mDescription.getViewTreeObserver().removeOnPreDrawListener(this);
        int start = mDescription.getLayout().getLineStart(0);
        int end =
            mDescription.getLayout().getLineEnd(Math.min(20, mDescription.getLineCount()) - 1);
        String displayed = mDescription.getText().toString().substring(start, end);
        mSeeMoreView.setVisibility(StringUtils.equals(displayed, issue.getDescription())
                                   ? View.GONE
                                   : View.VISIBLE);
        return false;
      }
    });
    // Expanding lifts the line cap, hides the button and drops its handler; the next bind restores
    // the 20-line cap and sets the handler again.
    mSeeMoreView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mDescription.setMaxLines(Integer.MAX_VALUE);
        mDescription.requestLayout();
        mSeeMoreView.setVisibility(View.GONE);
        mSeeMoreView.setOnClickListener(null);
      }
    });

    // Every bind starts a new worklog request for the bound issue.
    updateWorkLogView();
  }

  /**
   * Rebuilds the custom field rows from mIssue's field keys. A key gets a row only if it starts
   * with customfield, has validation metadata and has schema type string or array with a supported
   * custom namespace; other keys add nothing. An exception for one field is logged together with
   * its raw value, and the loop goes on to the remaining keys.
   */
  public void populateCustomFields(JiraValidationFields validationFields){
    mCustomFieldsContainer.removeAllViews();
    for (String issueFieldKey : mIssue.fields.keySet()) {
      if (StringUtils.startsWith(issueFieldKey, "customfield")) {
        final JiraValidationField validationField = validationFields.fields.get(issueFieldKey);
        try {
            if (validationField != null && StringUtils.equals(validationField.schema.type, "string") && isCustomTypeSupported(validationField.schema.customNamespace)) {

              JiraCustomField customFieldValue = mIssue.getCustomField(issueFieldKey);
              // A missing value shows as an empty row.
              String displayValue = customFieldValue == null ? "" : customFieldValue.value;
              mCustomFieldsContainer.addView(buildStringView(displayValue, validationField));
            } else if (validationField != null && StringUtils.equals(validationField.schema.type, "array") && isCustomTypeSupported(validationField.schema.customNamespace)) {

              // A null array counts as empty and yields an empty row; values are joined with comma
              // and space, e.g. A, B.
              List<JiraCustomField> customFieldValues = mIssue.getCustomArrayField(issueFieldKey);
              if (customFieldValues == null) {
                customFieldValues = Lists.newArrayList();
              }
              List<String> values = Lists.newArrayList();
              for (JiraCustomField customField : customFieldValues){
                values.add(customField.value);
              }
              mCustomFieldsContainer.addView(buildArrayView(Joiner.on(", ").join(values), validationField));
            }
        } catch (Exception e) {
          Log.e("applog", e.getMessage() + ": " + mIssue.fields.get(issueFieldKey));
        }
      }
    }

    // The button appears only when there are rows and the container is hidden; after a tap the
    // container stays visible, so later calls don't show the button again.
    if (mCustomFieldsContainer.getChildCount() > 0 && mCustomFieldsContainer.getVisibility() == GONE) {
      //there are custom fields, and a See More button should be displayed
      mCustomFieldSeeMoreButton.setVisibility(VISIBLE);
      mCustomFieldSeeMoreButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          JiraApplication.getInstance().logEvent("custom_field_see_more_button_tapped");
          mCustomFieldSeeMoreButton.setVisibility(GONE);
          mCustomFieldsContainer.setVisibility(VISIBLE);
        }
      });
    }
  }

  /**
   * Row for a string-typed field. A tap only logs, chosen by namespace: a message for textarea and
   * userpicker, the allowed values for multicheckboxes, and None followed by the allowed values
   * for select and radiobuttons.
   */
  private View buildStringView(String displayValue, final JiraValidationField field) {
    StringFieldView v = new StringFieldView(mContext);
    v.bindData(displayValue, field);
    v.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        final String namespace = field.schema.customNamespace;
        Log.e("applog", "-");
        if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:textarea", namespace)) {
          Log.e("applog", "show text area");
        } else if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes", namespace)) {
          for (JiraFieldAllowedValue value : field.allowValues){
            Log.e("applog", value.value);
          }
        } else if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:userpicker", namespace)) {
          Log.e("applog", "show users to pick from");
        } else if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:select", namespace)) {
          Log.e("applog", "None");
          for (JiraFieldAllowedValue value : field.allowValues){
            Log.e("applog", value.value);
          }
        } else if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:radiobuttons", namespace)) {
          Log.e("applog", "None");
          for (JiraFieldAllowedValue value : field.allowValues){
            Log.e("applog", value.value);
          }
        }
      }
    });
    return v;
  }

  /**
   * Row for an array-typed field; a tap logs the dash and, for multicheckboxes only, the allowed
   * values.
   */
  private View buildArrayView(String displayValue, final JiraValidationField field) {
    StringFieldView v = new StringFieldView(mContext);
    v.bindData(displayValue, field);
    v.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        final String namespace = field.schema.customNamespace;
        Log.e("applog", "-");
        if (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes", namespace)) {
          for (JiraFieldAllowedValue value : field.allowValues){
            Log.e("applog", value.value);
          }
        }
      }
    });
    return v;
  }

  /**
   * Five-dp square placed after each thumbnail to separate it from the next.
   */
  private View buildSpacer() {
    View v = new View(mContext);
    v.setLayoutParams(new FrameLayout.LayoutParams(mFiveDps, mFiveDps));
    return v;
  }

  /**
   * Accepts exactly six custom field namespaces; null or any other value gives false.
   */
  private boolean isCustomTypeSupported(String namespace){
    return (StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes", namespace) ||
        StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:textarea", namespace) ||
        StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multiselect", namespace) ||
        StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:userpicker", namespace) ||
        StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:select", namespace) ||
        StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:radiobuttons", namespace));
  }

  /**
   * Launching needs a parent activity. Until setParentActivity is called, taps do nothing. The
   * parent activity gets the result under LOG_WORK_REQUEST_CODE.
   */
  private void setupLogWorkButton() {
    mLogWorkButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mParentActivity != null) {
          LogWorkActivity.launchActivity(mParentActivity, mIssue, IssueDetailActivity.LOG_WORK_REQUEST_CODE);
        }
      }
    });
  }

  /**
   * Rewires the log-work button, then requests worklogs for mIssue.key through the injected
   * request queue.
   */
  private void updateWorkLogView() {
    setupLogWorkButton();

    new FetchIssueWorklogMethod(requestQueue,
                                mIssue.key,
                                new Response.Listener<FetchIssueWorklogResponse>() {
                                  @Override
                                  public void onResponse(FetchIssueWorklogResponse response) {
                                    // Sums the seconds of all worklogs as a long and shows whole
                                    // hours, truncated: 5400 seconds gives 5400 / 60 / 60 = 1.
                                    long timeSpendSeconds = 0;
                                    for (Worklog worklog : response.worklogs) {
                                      timeSpendSeconds = timeSpendSeconds + worklog.timeSpendSeconds;
                                    }
                                    mWorkLogView.setText(timeSpendSeconds / 60 / 60 + " hours logged");
                                  }
                                }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

      }
    }).start();
  }
}
