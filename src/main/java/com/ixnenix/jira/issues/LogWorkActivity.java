/*
 * Lets the user log time spent on one issue, identified by the key passed in the launch intent.
 * launchActivity starts it for a result. onCreate injects the request queue, reads the key and
 * wires the log button. A non-empty entry is sent as a worklog for the current username through
 * LogTimeMethod. Success finishes with RESULT_OK; failure re-enables the button and shows a
 * snackbar.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.LogTimeMethod;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.Worklog;

import javax.inject.Inject;

public class LogWorkActivity extends AppCompatActivity {

    /**
     * Intent extra key written by launchActivity and read in onCreate; both sides must use this
     * same constant.
     */
    private static final String ISSUE_KEY = "issueKey";
    @Inject
    RequestQueue mRequestQueue;
    private String mIssueKey;
    private TextView mLogButton;
    private EditText mTimeSpentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills mRequestQueue, which logTime needs when it builds the request.
        JiraApplication.getInstance().inject(this);
        setContentView(R.layout.activity_log_work);

        mIssueKey = getIntent().getStringExtra(ISSUE_KEY);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Log Work - " + mIssueKey);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        mLogButton = (TextView) findViewById(R.id.log_work_button);
        mTimeSpentView = (EditText) findViewById(R.id.log_work_time_spent);

        setupListeners();
    }

    private void setupListeners() {
        mLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeSpent = mTimeSpentView.getText().toString();
                // An empty entry sends no request and gives no feedback; any other text is sent
                // exactly as typed.
                if (!TextUtils.isEmpty(timeSpent)) {
                    logTime(timeSpent);
                }
            }
        });
    }

    private void logTime(String timeSpent) {
        // Disabling the button blocks repeat submissions while a request is in flight. Only the
        // error path re-enables it, because success finishes the activity.
        mLogButton.setEnabled(false);
        JiraUser user = new JiraUser();
        user.name = JiraApplication.getInstance().getUsername();
        // The worklog carries only the user name, a null second field and the raw time text.
        LogTimeMethod method = new LogTimeMethod(mRequestQueue, mIssueKey, new Worklog(user, null, timeSpent), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // RESULT_OK reaches the caller's onActivityResult under the request code given to
                // launchActivity.
                setResult(RESULT_OK);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLogButton.setEnabled(true);
                // The server's response body is shown when present; otherwise a generic message
                // appears.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Snackbar.make(mTimeSpentView, new String(error.networkResponse.data), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(mTimeSpentView, "Unable to log work.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        method.start();
    }

    /**
     * Only the issue key is passed to the activity, not the whole issue.
     */
    public static void launchActivity(Activity activity, Issue issue, int requestCode) {
        Intent intent = new Intent(activity, LogWorkActivity.class);
        intent.putExtra(ISSUE_KEY, issue.key);
        activity.startActivityForResult(intent, requestCode);
    }
}
