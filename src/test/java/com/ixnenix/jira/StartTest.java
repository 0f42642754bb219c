/*
 * Checks the first screen a fresh install opens to.
 */
package com.ixnenix.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends JiraTestCase {

    @Test
    public void startsToTheLoginFormWhenNobodyIsLoggedIn() {
        // setup runs create, start and resume; with nobody logged in, onCreate adds LoginFragment.
        JiraMainActivity activity = Robolectric.buildActivity(JiraMainActivity.class).setup().get();

        assertEquals("https://", text(activity, R.id.login_url));
        assertTrue(activity.findViewById(R.id.login_username).isShown());
        assertTrue(activity.findViewById(R.id.login_password).isShown());
        assertEquals("Log in", text(activity, R.id.login_button));
        // No login has been tried yet, so the error line takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.login_error_message).getVisibility());
    }
}
