package com.ixnenix.jira;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.ixnenix.jira.issues.JiraIssuesFragment;
import com.ixnenix.jira.login.LoginFragment;

/**
 * The launcher. Shows the login form while nobody is logged in (LoginFragment finishes this
 * activity once the project chooser is open), and the issue list afterwards.
 */
public class JiraMainActivity extends ActionBarActivity {

    private Fragment mFragment;

    /**
     * Starts the issue list as the root of a new task, so the screen that launched it is gone.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, JiraMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JiraApplication.getInstance().inject(this);
        setContentView(R.layout.activity_jira_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFragment == null) {
            if (JiraApplication.getInstance().isUserLoggedIn()) {
                mFragment = JiraIssuesFragment.newInstance();
            } else {
                mFragment = new LoginFragment();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!(mFragment instanceof JiraIssuesFragment)
                || !((JiraIssuesFragment) mFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
