/*
 * Exercises the login form shown by JiraMainActivity against a local server. The form checks for a
 * url, username and password before sending anything. A failed first request is retried with
 * "/jira" added to the url. The tests cover a password kept exactly as typed, leaving the screen
 * during the retry, a 401 answer, and a host that does not answer, whose message offers a help
 * button that sends mail. Tests that need the retry restart the server under "/jira" so the bare
 * url fails first. queue reads the form's private Volley RequestQueue so a listener can record the
 * url of each finished request.
 */
package com.ixnenix.jira.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;
import com.ixnenix.jira.onboarding.ProjectChooserActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jirastandin.JiraStandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JiraTestCase {

    @Test
    public void logsInOnTheJiraRetryAndOpensTheProjectChooser() throws Exception {
        // The server is restarted on a free port under "/jira"; base strips that path, so only the
        // retry reaches the API.
        server.stop();
        server = JiraStandInServer.start(0, "/jira");
        String base = server.baseUrl().replace("/jira", "");
        JiraMainActivity activity = loginForm();

        logIn(activity, base + "/", "alice", "alice-pw");
        waitFor(() -> activity.isFinishing());

        // The stored url is the one the retry succeeded with, "/jira" included.
        assertEquals(server.baseUrl(), app().getUrl());
        assertTrue(app().isUserLoggedIn());
        next(activity, ProjectChooserActivity.class);
    }

    @Test
    public void refusesAFormWithoutUrlUserOrPassword() {
        JiraMainActivity activity = loginForm();

        // A bare scheme counts as no url at all.
        logIn(activity, "https://", "alice", "alice-pw");
        assertEquals("You must set the url of your JIRA instance.", ShadowToast.getTextOfLatestToast());
        // A username of only a space is refused, while the password below may start with a space.
        logIn(activity, server.baseUrl(), " ", "alice-pw");
        assertEquals("You must type in your username.", ShadowToast.getTextOfLatestToast());
        logIn(activity, server.baseUrl(), "alice", "");
        assertEquals("You must provide your password.", ShadowToast.getTextOfLatestToast());
        // None of the three refused forms started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logsInWithThePasswordAsTyped() throws Exception {
        JiraMainActivity activity = loginForm();

        logIn(activity, server.baseUrl(), "erin", " erin-pw");
        waitFor(() -> activity.isFinishing());

        assertEquals(" erin-pw", app().getPassword());
        next(activity, ProjectChooserActivity.class);
    }

    @Test
    public void leavingTheFormDuringTheJiraRetryDoesNotCrash() throws Exception {
        server.stop();
        server = JiraStandInServer.start(0, "/jira");
        ActivityController<JiraMainActivity> controller = Robolectric.buildActivity(JiraMainActivity.class).setup();
        List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        // The list is synchronized because waitFor reads it while requests finish.
        queue(controller.get()).addRequestFinishedListener((Request<Object> request) -> urls.add(request.getUrl()));

        logIn(controller.get(), server.baseUrl().replace("/jira", ""), "alice", "alice-pw");
        // The activity is destroyed while its requests are still running; waiting for both urls,
        // the first request and its retry, proves they completed without a crash.
        controller.pause().stop().destroy();
        waitFor(() -> urls.size() == 2);

        assertFalse(app().isUserLoggedIn());
    }

    /** The first attempt gets the 401; the "/jira" retry gets a 404 from this server. */
    @Test
    public void saysTheCredentialsAreWrongOnA401() throws Exception {
        JiraMainActivity activity = loginForm();

        logIn(activity, server.baseUrl(), "alice", "wrong");
        waitFor(() -> error(activity).isShown());

        assertEquals("Username and password are incorrect. Please try again.", error(activity).getText().toString());
        // A rejected login hides the help button, unlike the unreachable case below.
        assertEquals(View.GONE, activity.findViewById(R.id.login_get_help_button).getVisibility());
        // Failed credentials leave no username stored.
        assertEquals(null, app().getUsername());
    }

    /** A url without scheme gets https:// and loses its trailing slash; nothing listens there. */
    @Test
    public void unreachableServerShowsItsMessageAndTheHelpButton() throws Exception {
        int port;
        // Opening a ServerSocket on port 0 gets a free port; closing it at once leaves that port
        // free.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        JiraMainActivity activity = loginForm();
        List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        queue(activity).addRequestFinishedListener((Request<Object> request) -> urls.add(request.getUrl()));

        logIn(activity, "127.0.0.1:" + port + "/", "alice", "alice-pw");
        waitFor(() -> error(activity).isShown());

        assertEquals("[https://127.0.0.1:" + port + "/rest/api/2/project, https://127.0.0.1:" + port
                + "/jira/rest/api/2/project]", urls.toString());
        // The message quotes the url as typed, trailing slash and all.
        assertEquals("The server is not reachable (127.0.0.1:" + port + "/). Please make sure that the server url"
                + " is correct.", error(activity).getText().toString());
        View help = activity.findViewById(R.id.login_get_help_button);
        assertTrue(help.isShown());

        help.performClick();
        // Help opens a chooser that wraps a send intent with recipients set.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With activity checking on, Robolectric fails to start an intent that no installed
        // activity handles, and the click reports this as a toast.
        shadowOf(app()).checkActivities(true);
        help.performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    private static JiraMainActivity loginForm() {
        return Robolectric.buildActivity(JiraMainActivity.class).setup().get();
    }

    private static void logIn(JiraMainActivity activity, String url, String username, String password) {
        ((TextView) activity.findViewById(R.id.login_url)).setText(url);
        ((TextView) activity.findViewById(R.id.login_username)).setText(username);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    private static TextView error(JiraMainActivity activity) {
        return (TextView) activity.findViewById(R.id.login_error_message);
    }

    /** The app's one request queue, as the login form holds it. */
    private static RequestQueue queue(JiraMainActivity activity) throws Exception {
        // Reflection reaches LoginFragment's private field on the fragment held in R.id.container.
        Field field = LoginFragment.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        return (RequestQueue) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
