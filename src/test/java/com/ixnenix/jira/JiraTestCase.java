package com.ixnenix.jira;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.model.JiraProject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import jirastandin.JiraStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against a fresh JIRA stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JiraTestCase {
    protected JiraStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = JiraStandInServer.start(0, "");
        // DiskDataStore keeps one instance for the process; each test has a new application.
        Field instance = DiskDataStore.class.getDeclaredField("mDataStore");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected JiraApplication app() {
        return JiraApplication.getInstance();
    }

    /** The state a finished login and project choice leave behind. */
    protected void loggedInAs(String username, String password, String... projectKeys) {
        app().setUserInfo(username, password, server.baseUrl());
        app().setUserIsLoggedIn(true);
        ArrayList<JiraProject> projects = new ArrayList<JiraProject>();
        for (String key : projectKeys) {
            projects.add(new Gson().fromJson("{\"key\":\"" + key + "\"}", JiraProject.class));
        }
        app().setAllProjects(projects);
        app().setChosenProjects(projects);
    }

    /** Lets the main looper deliver network results until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Hands the finished activity's result to the activity that started it. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Moves the main looper's clock on, for work posted with a delay (volley's image batches). */
    protected static boolean idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /** The view's text, or "" while the view is not there yet. */
    protected static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
