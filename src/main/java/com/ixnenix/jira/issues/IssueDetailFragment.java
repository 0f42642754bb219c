/*
 * Shows one issue as a list: a header view (cover, status, subtasks, attachments) sits above the
 * issue's comments, with a comment box below for posting and tagging users. onCreate reads the
 * issue from the arguments and runs injection. onCreateView builds the views and starts a fetch of
 * the edit metadata. onResume registers with the bus and fetches the issue and its comments again.
 * Results from the edit screen, the assignee chooser and the status dialog update mIssue and
 * rebind the header. Typing "@text" filters the project's cached assignable users into a pop-up,
 * and picking one writes "[~name]" into the comment.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.common.collect.Lists;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.assignable.FetchAssignableMethod;
import com.ixnenix.jira.api.issue.FetchEditMetadataMethod;
import com.ixnenix.jira.api.issue.FetchIssueCommentResponse;
import com.ixnenix.jira.api.issue.FetchIssueCommentsMethod;
import com.ixnenix.jira.api.issue.FetchIssueMethod;
import com.ixnenix.jira.api.issue.PostCommentMethod;
import com.ixnenix.jira.api.issue.PostCommentParams;
import com.ixnenix.jira.base.JiraFragment;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.issues.event.IssueAssigneeTappedEvent;
import com.ixnenix.jira.issues.event.IssueStatusChangeEvent;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.IssueComment;
import com.ixnenix.jira.model.IssueTransition;
import com.ixnenix.jira.model.JiraStatus;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraValidationFields;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.ui.AnimatedListView;
import com.ixnenix.jira.ui.Gallery;
import com.ixnenix.jira.ui.TaggerView;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class IssueDetailFragment extends JiraFragment implements ObservableScrollViewCallbacks {
    /**
     * Argument key under which newInstance stores the issue parcel and onCreate reads it back.
     */
    private static final String ISSUE_EXTRA_KEY = "issueExtraKey";
    private static final String TAG = IssueDetailFragment.class.getCanonicalName();
    /**
     * The two request codes let onActivityResult tell an assignee-chooser result apart from an
     * edit result.
     */
    private static final int ISSUE_ASSIGNEE_REQUEST_CODE = 1;
    private static final int EDIT_REQUEST_CODE = 2;

    @Inject RequestQueue mRequestQueue;
    @Inject Bus mBus;
    @Inject JiraImageLoader mImageLoader;

    private ActionBarActivity mParentActivity;
    private AnimatedListView mListView;
    private EditText mCommentText;
    private IssueDetailHeaderView mHeaderView;
    private View mCoverView;
    private IssueDetailCommentAdapter mAdapter;
    private Issue mIssue;
    private JiraValidationFields mValidationFields;
    /**
     * Cover height in pixels, used as the scroll distance over which the toolbar fades from
     * transparent to fully opaque.
     */
    private int mParallaxImageHeight;
    private ImageView mPostButton;
    private PopupWindow mTaggerPopUp;
    private TaggerView mTaggerView;

    /**
     * The issue is stored in the arguments rather than a field, so onCreate can still read it when
     * the system re-creates the fragment.
     */
    public static IssueDetailFragment newInstance(Issue issue) {
        IssueDetailFragment fragment = new IssueDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable(ISSUE_EXTRA_KEY, issue);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before mBus is used. The bus registration is made in onResume and
        // paired with unregister in onPause, so a screen behind another one gets no taps.
        JiraApplication.getInstance().inject(this);

        setHasOptionsMenu(true);

        // This copy is replaced later by the server's issue in refreshIssue and by the edited
        // issue in onActivityResult.
        mIssue = getArguments().getParcelable(ISSUE_EXTRA_KEY);
        // Must be non-zero, because onScrollChanged divides by it.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.issue_details_cover_height);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be an ActionBarActivity for this cast to work, and getToolbar further
        // requires an IssueDetailActivity.
        mParentActivity = (ActionBarActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
        // Because this runs on every resume, coming back from the edit or assignee screens fetches
        // the issue and its comments again.
        refreshIssue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_issue_details, container, false);
        mListView = (AnimatedListView) v.findViewById(R.id.issue_details_listview);
        mPostButton = (ImageView) v.findViewById(R.id.issue_details_comment_post_button);
        mCommentText = (EditText) v.findViewById(R.id.issue_details_comment_text);
        // The tagger pop-up and its content are rebuilt each time the view is created, and
        // mParentActivity must already be set by onAttach.
        mTaggerView = new TaggerView(mParentActivity);
        mTaggerPopUp = new PopupWindow(mParentActivity);
        mTaggerPopUp.setContentView(mTaggerView);
        mTaggerPopUp.setBackgroundDrawable(null);

        // dismiss the tagger pop-up when the soft keyboard appears.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A gap of more than 100 raw pixels between the root view's height and this view's
                // height is taken to mean the keyboard is showing.
                if (v.getRootView().getHeight() - v.getHeight() > 100) {
                    if (mTaggerPopUp.isShowing()) {
                        mTaggerPopUp.dismiss();
                    }
                }
            }
        });

        setupListView();
        setupListeners();

        // The toolbar title is the issue key from the arguments; it does not change when mIssue is
        // replaced later.
        mParentActivity.getSupportActionBar().setTitle(mIssue.key);
        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new assignee is applied only to the local copy and the header.
        if (requestCode == ISSUE_ASSIGNEE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result is assumed to carry data, so a null Intent here would throw.
            JiraUser assignee = data.getParcelableExtra(IssueAssigneeChooserActivity.ASSIGNEE_DATA_KEY);
            mIssue.setAssignee(assignee);
            mHeaderView.bindData(mIssue, mValidationFields);
        } else if (requestCode == EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The edit result replaces the whole local issue. The IssueStatusChangeEvent then
            // carries the edited issue to any bus subscriber.
            mIssue = data.getParcelableExtra(EditIssueActivity.EDITED_ISSUE_EXTRA_KEY);
            mHeaderView.bindData(mIssue, mValidationFields);
            mBus.post(new IssueStatusChangeEvent(mIssue));
        } else {
            super.onActivityResult(requestCode, resultCode,  data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first removes any items already in the menu, so an issue whose status is
        // exactly "Closed" ends up with an empty menu.
        menu.clear();
        if (!StringUtils.equals("Closed", mIssue.getStatus().name)) {
            menuInflater.inflate(R.menu.menu_edit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_edit) {
            EditIssueActivity.launchActivity(IssueDetailFragment.this, mIssue, mIssue.getProjectKey(), EDIT_REQUEST_CODE);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.blue);
        // Example: with a cover height of 300, scrollY 0 gives alpha 0, scrollY 150 gives 1 -
        // 150/300 = 0.5, and any scrollY of 300 or more gives 1.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        getToolbar().setTitleTextColor(ScrollUtils.getColorWithAlpha(alpha, getResources().getColor(R.color.white)));
        // Integer division moves the cover at half the scroll speed, which gives the parallax
        // effect.
        ViewHelper.setTranslationY(mCoverView, scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Subscribe
    public void handleIssueAssigneeTappedEvent(IssueAssigneeTappedEvent e) {
        // Events arrive only while the fragment is registered, between onResume and onPause.
        IssueAssigneeChooserActivity.launchActivity(this, ISSUE_ASSIGNEE_REQUEST_CODE, e.getIssue().getProjectKey(), e.getIssue().key);
    }

    /**
     * Returns true only when an open tagger pop-up was dismissed. Otherwise it hides the view and
     * returns false, so the caller goes on with its normal back handling.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (mTaggerPopUp.isShowing()) {
            mTaggerPopUp.dismiss();
            handled = true;
        } else {
            getView().setVisibility(View.INVISIBLE);
        }

        return handled;
    }

    public Toolbar getToolbar() {
        return ((IssueDetailActivity)mParentActivity).getToolbar();
    }

    private void showStatusChangerView(Issue issue) {
        // The status is captured before the dialog opens so that erroredSaving can restore it
        // after startSaving has overwritten mIssue.
        final JiraStatus oldStatus = issue.getStatus();
        final StatusChangerDialog dialog = StatusChangerDialog.newInstance(issue.key);
        dialog.setStatusChangerListener(new StatusChangerDialog.StatusChangerListener() {
            @Override
            public void startSaving(String issueKey, IssueTransition selectedStatus) {
                // The header shows the target status as soon as saving starts, before the server
                // confirms it. The bus event is posted only once saving finishes; an error puts the
                // old status back.
                mIssue.setStatusId(selectedStatus.to.id);
                mIssue.setStatusName(selectedStatus.to.name);
                mHeaderView.bindData(mIssue, mValidationFields);
            }

            @Override
            public void finishedSaving(String issueKey, IssueTransition selectedStatus) {
                // mIssue already holds the new status, set in startSaving.
                mBus.post(new IssueStatusChangeEvent(mIssue));
            }

            @Override
            public void erroredSaving(String issueKey, IssueTransition selectedStatus) {
                mIssue.setStatusId(oldStatus.id);
                mIssue.setStatusName(oldStatus.name);
                mHeaderView.bindData(mIssue, mValidationFields);
            }
        }).show(getFragmentManager(), null);
    }

    private void setupListeners() {
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is held in a final local so the error listener can still reach it after
                // the box is cleared.
                final String comment = mCommentText.getText().toString();
                mCommentText.setText("");
                hideKeyboard();

                // ALWAYS_SCROLL makes the list jump to the row added on success. Only the error
                // path sets the mode back to NORMAL.
                mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                JiraApplication.getInstance().logEvent("comment_button_tapped");

                // On success the server's returned comment, not the typed text, is appended to the
                // adapter.
                new PostCommentMethod(mRequestQueue, mIssue.key,  new PostCommentParams(comment), new Response.Listener<IssueComment>() {
                    @Override
                    public void onResponse(IssueComment newComment) {
                        mAdapter.addRow(mListView, newComment);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        // The comment that failed to post goes back into the box.
                        mCommentText.setText(comment);

                        // Logs the response body if there is one, otherwise the HTTP status code,
                        // and otherwise the error message or "unknown error".
                        if (volleyError.networkResponse != null) {
                            if (volleyError.networkResponse.data != null) {
                                Log.e(TAG, new String(volleyError.networkResponse.data));
                            } else {
                                Log.e(TAG, "" + volleyError.networkResponse.statusCode);
                            }
                        } else {
                            Log.e(TAG, StringUtils.defaultIfEmpty(volleyError.getMessage(), "unknown error"));
                        }
                    }
                }).start();

            }
        });

        mCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The character just before the cursor is the last one typed, and the index is
                // clamped at 0. Example: for "hi @jo" with the cursor at 6, start is 5 and the tag
                // is "jo".
                String currentTag = getCurrentTag(mCommentText.getText().toString(), Math.max(0, mCommentText.getSelectionStart() - 1));

                if (StringUtils.isEmpty(currentTag)) {
                    mTaggerPopUp.dismiss();
                } else {
                    // The same per-project key that fetchUsersFromNetwork writes to. When nothing
                    // is cached, no pop-up appears for this keystroke, and only a keystroke after
                    // the fetch completes can show matches.
                    final JiraUser[] users = (JiraUser[]) DiskDataStore.getInstance(JiraApplication.getInstance())
                            .getValue(IssueAssigneeChooserActivity.getDbKey(mIssue.getProjectKey()), JiraUser[].class);

                    if (users == null) {
                        fetchUsersFromNetwork();
                    } else {
                        List<JiraUser> matchingUsers = Lists.newArrayList();
                        for (JiraUser user : users) {
                            // Case-insensitive substring match against either the login name or
                            // the display name.
                            if (user.name.toLowerCase().contains(currentTag.toLowerCase()) || user.displayName.toLowerCase().contains(currentTag.toLowerCase())) {
                                matchingUsers.add(user);
                            }
                        }

                        if (!matchingUsers.isEmpty()) {
                            mTaggerView.bindData(matchingUsers);
                            showTaggerPopUp();
                        } else {
                            mTaggerPopUp.dismiss();
                        }
                    }
                }
            }
        });


        mTaggerView.setOnSelectedListener(new TaggerView.OnSelectedListener() {
            @Override
            public void selected(JiraUser user) {
                JiraApplication.getInstance().logEvent("issue_details_comment__user_tagged");
                // find the previous '@'
                int startIndex = -1;
                // Example: for "hi @jo" with the cursor at 6, the scan stops at index 3, and the
                // range 3..6 becomes "hi [~name]". If no '@' is found, the text is left as it is,
                // but the pop-up is still dismissed.
                for (int i = mCommentText.getSelectionStart() - 1; i >= 0; i--) {
                    if (mCommentText.getText().charAt(i) == '@') {
                        startIndex = i;
                        break;
                    }
                }

                if (startIndex != -1) {
                    mCommentText.getText().replace(startIndex, mCommentText.getSelectionStart(), "[~" + user.name + "]");
                }
                mTaggerPopUp.dismiss();
            }
        });
    }

    private void setupListView() {
        // The response is delivered asynchronously after this method returns, by the time
        // mHeaderView exists. The header is bound first without validation fields and rebound once
        // they arrive. Errors are ignored, so the header keeps its plain binding.
        new FetchEditMetadataMethod(mRequestQueue, mIssue.key, new Response.Listener<JiraValidationFields>() {
            @Override
            public void onResponse(JiraValidationFields response) {
                mValidationFields = response;
                mHeaderView.bindData(mIssue, mValidationFields);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();

        mAdapter = new IssueDetailCommentAdapter(getActivity());
        mHeaderView = new IssueDetailHeaderView(getActivity());
        mHeaderView.setParentActivity(getActivity());
        mHeaderView.setCoverText(mIssue.key);
        mHeaderView.bindData(mIssue);
        mHeaderView.setSubTaskClickListener(new IssueDetailHeaderView.SubtaskClickListener() {
            @Override
            public void onItemClicked(View v, Issue subtask) {
                JiraApplication.getInstance().logEvent("sub_task_tapped_event");
                IssueDetailActivity.launchActivity(mParentActivity, subtask, v);
            }
        });
        mHeaderView.setAttachmentClickListener(new IssueDetailHeaderView.AttachmentClickListener() {
            @Override
            public void onItemClicked(View image, List<Attachment> attachments, int index) {
                JiraApplication.getInstance().logEvent("attachment_preview_tapped_event");
                Gallery.launchActivity(mParentActivity, attachments, index);
            }
        });
        mHeaderView.setStatusClickListener(new IssueDetailHeaderView.StatusClickListener() {
            @Override
            public void onStatusClicked() {
                JiraApplication.getInstance().logEvent("status_tapped_event");
                showStatusChangerView(mIssue);
            }
        });

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        // Routes scroll updates to onScrollChanged.
        mListView.setScrollViewCallbacks(this);

        // Kept for the parallax translation in onScrollChanged, so it stays null until this method
        // has run.
        mCoverView = mHeaderView.getCoverView();
    }

    private void fetchComments() {
        new FetchIssueCommentsMethod(mRequestQueue, mIssue.key, new Response.Listener<FetchIssueCommentResponse>() {
            @Override
            public void onResponse(FetchIssueCommentResponse response) {
                // A null comments array leaves the adapter's current rows unchanged.
                List<IssueComment> commentList = response.comments == null ? null : Lists.newArrayList(response.comments);
                if (response.comments != null) {
                    handleCommentsResponse(commentList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null) {
                    if (volleyError.networkResponse.data != null) {
                        Log.e(TAG, new String(volleyError.networkResponse.data));
                    } else {
                        Log.e(TAG, "" + volleyError.networkResponse.statusCode);
                    }
                } else {
                    Log.e(TAG, StringUtils.defaultIfEmpty(volleyError.getMessage(), "unknown error"));
                }
            }
        }).start();
    }

    private void handleCommentsResponse(List<IssueComment> comments) {
        mAdapter.setData(comments);
    }

    private void showTaggerPopUp() {
        // The pop-up is shown first and then positioned and sized by update. Its width is the
        // screen width minus 20dp on each side.
        mTaggerPopUp.showAtLocation(mCommentText, Gravity.TOP | Gravity.CENTER_HORIZONTAL,  0, 0);

        WindowManager wm = (WindowManager) mParentActivity.getBaseContext().getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int screenWidth = size.x;

        final int commentTextLocation[] = new int[2];
        final int listViewLocation[] = new int[2];

        mCommentText.getLocationInWindow(commentTextLocation);
        mListView.getLocationInWindow(listViewLocation);

        final int commentYPos = commentTextLocation[1];
        final int listYPos = listViewLocation[1];

        final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // A row height of 0 means the tagger list has not been measured yet. The pop-up then fills
        // the whole space from the list top to the comment box, and a one-shot pre-draw listener
        // resizes it once the rows have a height.
        if (mTaggerView.getListViewRowHeight() == 0) {

            mTaggerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so it resizes only on the first draw.
                    mTaggerView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // The pop-up ends just above the comment box and is capped at the list's top.
                    // Example: listY 200, commentY 1000, offset 16px, 3 rows of 100: y = max(184,
                    // 1000-16-300) = 684 and height = min(800, 300) = 300.
                    mTaggerPopUp.update(0, Math.max(listYPos - offset, commentYPos - offset - mTaggerView.getListViewRowHeight() * mTaggerView.getListViewItemCount()),
                            screenWidth - padding - padding, Math.min(commentYPos - listYPos, mTaggerView.getListViewRowHeight() * mTaggerView.getListViewItemCount()));

                    return true;
                }
            });
            mTaggerPopUp.update(0, listYPos - offset, screenWidth - padding - padding, commentYPos - listYPos);
        } else {
            mTaggerPopUp.update(0, Math.max(listYPos - offset, commentYPos - offset - mTaggerView.getListViewRowHeight() * mTaggerView.getListViewItemCount()),
                    screenWidth - padding - padding, Math.min(commentYPos - listYPos, mTaggerView.getListViewRowHeight() * mTaggerView.getListViewItemCount()));
        }
    }

    private String getCurrentTag(String text, int start) {
        String matchingTag = null;
        // Returns null when the cursor character is a space or lies beyond the text. Otherwise it
        // walks back and gives up at a space, or returns the text after the nearest '@' up to and
        // including the cursor character. A lone "@" also yields null, because the scan starts
        // before it.
        if (text.length() > start && text.charAt(start) != ' ') {
            int i = start - 1;
            for (; i >= 0; i--) {
                final char c = text.charAt(i);
                if (c == ' ') {
                    break;
                } else if (c == '@') {
                    matchingTag = text.substring(i + 1, start + 1);
                    break;
                }
            }
        }
        return matchingTag;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the list view's window token, so the view must be attached for this to work.
        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
    }

    private void fetchUsersFromNetwork() {
        // The result only fills the disk cache that afterTextChanged reads, so the pop-up shows
        // nothing until the next keystroke. Errors are ignored, and an empty cache means the next
        // tag attempt fetches again.
        new FetchAssignableMethod(mRequestQueue, mIssue.getProjectKey(), "", new Response.Listener<JiraUser[]>() {
            @Override
            public void onResponse(JiraUser[] assignables) {
                DiskDataStore.getInstance(JiraApplication.getInstance())
                        .setValue(IssueAssigneeChooserActivity.getDbKey(mIssue.getProjectKey()), assignables);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();
    }

    private void refreshIssue() {
        // Comments and the issue are fetched in parallel, so their responses can arrive in either
        // order.
        fetchComments();
        new FetchIssueMethod(mRequestQueue, mIssue.key, new Response.Listener<Issue>() {
            @Override
            public void onResponse(Issue response) {
                // The server's issue replaces the local copy, so local-only changes such as a
                // chosen assignee are overwritten by whatever the server returns.
                mIssue = response;
                // Edit metadata is fetched here only if the fetch from setupListView has not yet
                // stored any. Otherwise the header is simply rebound with the new issue.
                if (mValidationFields == null) {
                    new FetchEditMetadataMethod(mRequestQueue, mIssue.key, new Response.Listener<JiraValidationFields>() {
                        @Override
                        public void onResponse(JiraValidationFields response) {
                            mValidationFields = response;
                            mHeaderView.bindData(mIssue, mValidationFields);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }).start();
                } else {
                    mHeaderView.bindData(mIssue, mValidationFields);
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the previous issue data stays on screen.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }).start();
    }

}
