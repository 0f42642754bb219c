/*
 * Hosts an issue's detail screen, switching between a loader, an error view and a container that
 * holds an IssueDetailFragment. The issue comes from a fragment restored by the fragment manager,
 * from a parcelable intent extra set by launchActivity, or from a deep link whose issue key is
 * fetched through the injected RequestQueue. Back presses go to the fragment first, a successful
 * log-work result shows a snackbar, and each resume reports the screen to analytics.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchIssueMethod;
import com.ixnenix.jira.model.Issue;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class IssueDetailActivity extends ActionBarActivity {
  private static final String ISSUE_EXTRA_KEY = "issueExtraKey";

  public static final int LOG_WORK_REQUEST_CODE = 1;

  private Toolbar mToolbar;
  private IssueDetailFragment mFragment;

  private static final String SCREEN_NAME = "issue_detail";

  @Inject RequestQueue mRequestQueue;

  /**
   * On Lollipop and later with a non-null view, that view becomes a shared element named
   * "offscreen", and context must then be an Activity for the cast to succeed; in every other case
   * a plain start is used.
   */
  public static void launchActivity(Context context, Issue issue, View v) {
    Intent intent = new Intent(context, IssueDetailActivity.class);
    intent.putExtra(ISSUE_EXTRA_KEY, issue);

    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      context.startActivity(intent);
    } else {
      if (v == null) {
        context.startActivity(intent);
      } else {
        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, v, "offscreen").toBundle());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so this precedes
    // setContentView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
      getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    super.onCreate(savedInstanceState);
    // Injection runs before the deep-link branch, which needs mRequestQueue.
    JiraApplication.getInstance().inject(this);

    setContentView(R.layout.activity_issue_detail);

    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Issue issue = getIntent().getParcelableExtra(ISSUE_EXTRA_KEY);
    // After a rotation or a process restore the fragment manager brings the fragment back itself.
    mFragment = (IssueDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    if (mFragment != null) {
      showContainer();
    } else if (issue != null) {
      showContainer();
      mFragment = IssueDetailFragment.newInstance(issue);
      // The add is posted to run after onCreate returns, and commitAllowingStateLoss lets it go
      // through even if the state has already been saved.
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
        }
      });
    } else if (getIntent().getData() != null) {
      // Deep link: the issue key follows the "browse" path segment
      String[] tokens = getIntent().getData().getPath().split("/");
      // Example: the path "/browse/ABC-1" splits into "", "browse", "ABC-1", three tokens, so the
      // key search runs.
      if (tokens.length > 2) {
        JiraApplication.getInstance().logEvent("deep_link_to_issue");

        // The key falls back to the first token when no "browse" segment is found; the loop stops
        // one short of the end so tokens[i + 1] stays in range.
        String issueKey = tokens[0];
        for (int i = 0; i < (tokens.length - 1); i++) {
          if (StringUtils.equals("browse", tokens[i])) {
            issueKey = tokens[i + 1];
            break;
          }
        }
        // The container stays hidden until the fetch succeeds, and showError replaces the loader
        // on failure.
        showLoader();

        new FetchIssueMethod(mRequestQueue, issueKey, new Response.Listener<Issue>() {
          @Override
          public void onResponse(Issue response) {
            // The response may arrive after the user has left or the screen was recreated, so
            // nothing is shown once the activity is finishing or destroyed.
            if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
              showContainer();
              mFragment = IssueDetailFragment.newInstance(response);
              new Handler().post(new Runnable() {
                @Override
                public void run() {
                  getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
                }
              });
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            showError();
          }
        }).start();
      } else {
        // Paths with at most two segments, such as "/ABC-1", land here and show the raw path.
        Toast.makeText(this, "Unable to load details [" + getIntent().getData().getPath() + "]", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, "Unable to load details", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results of requests that IssueDetailFragment started are handed on to it.
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful log-work result gets the snackbar, anchored on the toolbar; every other
    // result goes to super alone.
    if (requestCode == LOG_WORK_REQUEST_CODE && resultCode == RESULT_OK) {
      Snackbar.make(mToolbar, "Successfully logged work", Snackbar.LENGTH_LONG).show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      onBackPressed();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    // mFragment is null while a deep-linked issue is loading, so back then behaves as usual;
    // otherwise a true return from the fragment consumes the press.
    if (mFragment == null || !mFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so returning to this screen counts as a new view for both
    // trackers.
    Tracker tracker = JiraApplication.getInstance().getTracker();
    tracker.setScreenName(SCREEN_NAME);
    tracker.send(new HitBuilders.AppViewBuilder().build());

    JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
  }

  public Toolbar getToolbar() {
    return mToolbar;
  }

  /**
   * Each of the three helpers below makes exactly one of the loader, container and error views
   * visible.
   */
  private void showLoader() {
    findViewById(R.id.issue_details_loader).setVisibility(View.VISIBLE);
    findViewById(R.id.container).setVisibility(View.GONE);
    findViewById(R.id.issue_details_error).setVisibility(View.GONE);
  }

  private void showError() {
    findViewById(R.id.issue_details_loader).setVisibility(View.GONE);
    findViewById(R.id.container).setVisibility(View.GONE);
    findViewById(R.id.issue_details_error).setVisibility(View.VISIBLE);
  }

  private void showContainer() {
    findViewById(R.id.issue_details_loader).setVisibility(View.GONE);
    findViewById(R.id.container).setVisibility(View.VISIBLE);
    findViewById(R.id.issue_details_error).setVisibility(View.GONE);
  }
}
