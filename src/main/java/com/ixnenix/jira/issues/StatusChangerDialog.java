/*
 * Shows a dialog that lists the workflow transitions available for one issue and applies the one
 * the user picks. The issue key travels in the fragment arguments, and the RequestQueue is
 * injected in onCreate. onCreateDialog builds the views and starts the fetch, which hides the list
 * behind a loader until radio buttons arrive. Each radio button carries its IssueTransition as a
 * tag. Pressing Save reads the checked button and reports the start, success or failure of the
 * save through the StatusChangerListener.
 */
package com.ixnenix.jira.issues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchTransitionsMethod;
import com.ixnenix.jira.api.issue.FetchTransitionsResponse;
import com.ixnenix.jira.api.issue.SaveTransitionMethod;
import com.ixnenix.jira.model.IssueTransition;

import javax.inject.Inject;

public class StatusChangerDialog extends DialogFragment {
  /**
   * Bundle key under which newInstance stores the issue key and onCreate reads it back.
   */
  private static final String ISSUE_KEY_EXTRA_KEY = "issueKeyExtraKey";

  @Inject RequestQueue mRequestQueue;
  private RadioGroup mContainer;
  private ProgressBar mLoader;

  private String mIssueKey;
  private StatusChangerListener mListener;

  /**
   * The key goes into the arguments rather than a field, so the fragment framework can restore it
   * when it recreates the dialog.
   */
  public static StatusChangerDialog newInstance(String issueKey) {
    StatusChangerDialog dialog = new StatusChangerDialog();
    Bundle args = new Bundle();
    args.putString(ISSUE_KEY_EXTRA_KEY, issueKey);
    dialog.setArguments(args);
    return dialog;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mIssueKey = getArguments().getString(ISSUE_KEY_EXTRA_KEY);
    // Injection happens here, before onCreateDialog starts the fetch that needs mRequestQueue.
    JiraApplication.getInstance().inject(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.status_changer_dialog, null);
    mContainer = (RadioGroup) view.findViewById(R.id.status_changer_dialog_container);
    mLoader = (ProgressBar) view.findViewById(R.id.status_changer_dialog_loader);

    // Must follow the two lookups above, because showLoader and the response callbacks use
    // mContainer and mLoader.
    fetchTransitions();

    return new AlertDialog.Builder(getActivity()).
        setTitle("Change Status").
        setView(view).
        setPositiveButton("Save", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            saveTransition();
          }
        })
        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        })
        .create();
  }

  public StatusChangerDialog setStatusChangerListener(StatusChangerListener listener) {
    mListener = listener;
    return this;
  }

  private void saveTransition() {
    // When nothing is checked the lookup finds no view, so pressing Save with no selection sends
    // no request and calls no listener method.
    if (mContainer.findViewById(mContainer.getCheckedRadioButtonId()) != null) {
      RadioButton selected = (RadioButton) mContainer.findViewById(mContainer.getCheckedRadioButtonId());
      // The tag was set in buildTransitionView, so it holds the transition that this button
      // displays.
      final IssueTransition transition = (IssueTransition) selected.getTag();
      // Called before the request starts; the request callbacks later call finishedSaving or
      // erroredSaving with the same key and transition.
      mListener.startSaving(mIssueKey, transition);

      new SaveTransitionMethod(mRequestQueue, mIssueKey, transition, new Response.Listener() {

        @Override public void onResponse(Object response) {
          mListener.finishedSaving(mIssueKey, transition);
        }
      }, new Response.ErrorListener() {

        @Override public void onErrorResponse(VolleyError volleyError) {
          mListener.erroredSaving(mIssueKey, transition);
        }
      }).start();
    }
  }

  private void fetchTransitions() {
    showLoader();

    new FetchTransitionsMethod(mRequestQueue, mIssueKey, new Response.Listener<FetchTransitionsResponse>() {

      @Override public void onResponse(FetchTransitionsResponse response) {
        // The response can arrive after the hosting activity is gone or closing; adding views is
        // then skipped, and the loader stays shown.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        for (IssueTransition transition : response.transitions) {
          mContainer.addView(buildTransitionView(transition));
        }

        hideLoader();
      }
    }, new Response.ErrorListener() {

      @Override public void onErrorResponse(VolleyError volleyError) {
        // On failure the list stays empty but becomes visible, so the user sees no options and
        // Save does nothing.
        hideLoader();
      }
    }).start();
  }

  private View buildTransitionView(IssueTransition transition) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    RadioButton radioView = new RadioButton(getActivity());
    radioView.setLayoutParams(params);
    radioView.setText(transition.name);
    radioView.setTag(transition);

    return radioView;
  }

  private void showLoader() {
    mLoader.setVisibility(View.VISIBLE);
    mContainer.setVisibility(View.GONE);
  }

  private void hideLoader() {
    mLoader.setVisibility(View.GONE);
    mContainer.setVisibility(View.VISIBLE);
  }

  public interface StatusChangerListener {
    void startSaving(String issueKey, IssueTransition transition);
    void erroredSaving(String issueKey, IssueTransition transition);
    void finishedSaving(String issueKey, IssueTransition transition);
  }
}
