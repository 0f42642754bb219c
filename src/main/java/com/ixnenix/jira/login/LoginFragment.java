/*
 * Login screen: it reads a server URL, username and password, checks and normalizes them, and then
 * tries to fetch the project list, first at the URL and then at the URL plus "/jira". If either
 * attempt succeeds, the user is marked as logged in, the project chooser opens with the fetched
 * projects, and the hosting activity finishes. Only after both attempts fail does an error appear,
 * either a credentials message or an unreachable-server message. Credentials are stored on the
 * application before each attempt and cleared after each failure. The request queue is injected in
 * onCreate and used by both attempts.
 */
package com.ixnenix.jira.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.projects.FetchProjectMethod;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.onboarding.ProjectChooserActivity;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private static final String SCREEN_NAME = "login";

    private TextView mLoginButton;
    private EditText mUrl;
    private EditText mUsername;
    private EditText mPassword;
    private TextView mErrorMessage;
    private ProgressBar mLoader;
    private TextView mGetHelpButton;

    @Inject RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mRequestQueue. onCreate runs before onCreateView, so the queue is set before any
        // listener can start a login.
        JiraApplication.getInstance().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, it sends a screen view under the name "login" to both
        // analytics APIs.
        Tracker tracker = JiraApplication.getInstance().getTracker();
        tracker.setScreenName(SCREEN_NAME);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_activity, container, false);
        mLoginButton = (TextView) v.findViewById(R.id.login_button);
        mUrl = (EditText) v.findViewById(R.id.login_url);
        mUsername = (EditText) v.findViewById(R.id.login_username);
        mPassword = (EditText) v.findViewById(R.id.login_password);
        mErrorMessage = (TextView) v.findViewById(R.id.login_error_message);
        mLoader = (ProgressBar) v.findViewById(R.id.login_loader);
        mGetHelpButton = (TextView) v.findViewById(R.id.login_get_help_button);

        // Must run after the views above are looked up, because the listeners use those fields.
        setupListeners();
        return v;
    }

    private void setupListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The URL and username are trimmed, but the password is kept as typed, so leading
                // or trailing spaces in it count.
                String url = mUrl.getText().toString().trim();
                String username = mUsername.getText().toString().trim();
                String password = mPassword.getText().toString();

                try {
                    JSONObject params = new JSONObject();
                    params.put("username", username);
                    params.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (StringUtils.equals(url, "https://")) {
                    Toast.makeText(getActivity(),
                            "You must set the url of your JIRA instance.",
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (StringUtils.isEmpty(username)) {
                    Toast.makeText(getActivity(),
                            "You must type in your username.",
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (StringUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(),
                            "You must provide your password.",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!StringUtils.startsWith(url, "http")) {
                        url = "https://" + url;
                    }
                    if (StringUtils.endsWithIgnoreCase(url, "atlassian.com")) {
                        // The match ignores case, but only the last three characters are replaced,
                        // so the rest of the host keeps its case.
                        url = url.substring(0, url.length() - "com".length()) + "net";
                    }
                    if (StringUtils.endsWith(url, "/")) {
                        url = url.substring(0, url.length() - 1);
                    }

                    login(url, username, password);
                }
            }
        });

        // Pressing the keyboard's done action in the URL field runs the same checks and login as
        // tapping the button.
        mUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        // Opens a chooser to send a plain-text email. If no app can handle it, the
        // ActivityNotFoundException is caught and a toast is shown instead.
        mGetHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String[] to = { "support@mail.example" };
                // TODO: move it into string resource
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Jyra] Problems logging in");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),
                            "There is no email client installed.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * The button stays disabled until one of the two attempts ends, which blocks repeat
     * submissions while a request is in flight.
     */
    private void login(final String url, final String username, final String password) {
        hideKeyboard();
        showLoader();
        mLoginButton.setEnabled(false);

        // Credentials are stored before the request is built and reset to nulls in the error
        // listener, so they stay set only after a successful attempt.
        JiraApplication.getInstance().setUserInfo(username, password, url);
        FetchProjectMethod method = new FetchProjectMethod(mRequestQueue, null,
                new Response.Listener<JiraProject[]>() {
                    @Override
                    public void onResponse(JiraProject[] response) {
                        // For preventing crashes when finishing the activity
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoader();
                        mLoginButton.setEnabled(true);
                        // Only a success on this first attempt identifies the user to the
                        // analytics API; a success on the "/jira" attempt skips this step.
                        JiraApplication.getInstance().getMixpanelApi().identify(
                                JiraApplication.getInstance().getUniqueUid());
                        JiraApplication.getInstance().setUserIsLoggedIn(true);

                        // The activity finishes after the chooser is launched, so going back does
                        // not return to the login screen.
                        ProjectChooserActivity.launchActivity(getActivity(), response);
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure here falls through to the "/jira" attempt. No error is shown
                        // until that attempt also fails; a 401 here is passed on to it.
                        JiraApplication.getInstance().setUserInfo(null, null, null);
                        loginWithJiraSuffix(url, username, password, error.networkResponse != null &&
                                error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED);
                    }
                });
        method.start();
    }

    private void loginWithJiraSuffix(final String url, final String username,
            final String password, final boolean firstUnauthorized) {
        JiraApplication.getInstance().setUserInfo(username, password, url + "/jira");
        FetchProjectMethod method = new FetchProjectMethod(mRequestQueue, null,
                new Response.Listener<JiraProject[]>() {
                    @Override
                    public void onResponse(JiraProject[] response) {
                        // For preventing crashes when finishing the activity
                        if (getActivity() == null) {
                            return;
                        }
                        JiraApplication.getInstance().setUserIsLoggedIn(true);

                        hideLoader();
                        mLoginButton.setEnabled(true);

                        ProjectChooserActivity.launchActivity(getActivity(), response);
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("message", new String(error.networkResponse.data,
                                    "utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Credentials are cleared and the button and loader are restored before
                        // the message is chosen, so the user can try again.
                        JiraApplication.getInstance().setUserInfo(null, null, null);
                        hideLoader();
                        mLoginButton.setEnabled(true);

                        // A 401 on either attempt is reported as wrong credentials. Any other
                        // status, or no response at all, is reported as an unreachable server and
                        // also reveals the help button.
                        if (firstUnauthorized || error.networkResponse != null &&
                                error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            logIncorrectCreds(username, url);
                            mErrorMessage.setText("Username and password are incorrect. " +
                                    "Please try again.");
                            mErrorMessage.setVisibility(View.VISIBLE);
                        } else {
                            logUnavailableServer(username, url);
                            // The message shows the URL field's raw text, not the normalized URL
                            // that was tried.
                            mErrorMessage.setText(String.format(
                                    "The server is not reachable (%s). Please make sure that the" +
                                    " server url is correct.", mUrl.getText().toString()));
                            mErrorMessage.setVisibility(View.VISIBLE);

                            mGetHelpButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
        method.start();
    }

    private void logIncorrectCreds(String username, String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("url", url);
        } catch (JSONException e) {
            Log.e("login", e.getMessage());
        }
    }

    private void logUnavailableServer(String username, String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("url", url);
        } catch (JSONException e) {
            Log.e("login", e.getMessage());
        }
    }

    /**
     * getActivity can be null once the fragment is detached, so the keyboard is hidden only while
     * it is attached.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLoginButton.getWindowToken(), 0);        }
    }

    private void hideLoader() {
        mLoader.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.VISIBLE);
    }

    /**
     * The button becomes INVISIBLE rather than GONE, so it keeps its space and the layout does not
     * shift while the loader shows.
     */
    private void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.INVISIBLE);
    }
}
