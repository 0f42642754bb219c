/*
 * Covers the project chooser that opens after login. Its grid shows each project's name, key and
 * avatar. Taps toggle a cell's selection and update the count message. Saving restarts the main
 * list as the root of a new task, and saving with no project picked is refused. In single mode, a
 * tap returns the tapped project as the result, even after the activity is recreated.
 * chooserAfterLogin logs in through the form and takes the chooser that login started. tap clicks
 * a grid cell and then waits.
 */
package com.ixnenix.jira.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraProject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProjectChooserTest extends JiraTestCase {

    @Test
    public void chosenProjectsOpenTheIssueListAsTheNewTaskRoot() throws Exception {
        ProjectChooserActivity chooser = chooserAfterLogin();
        GridView grid = (GridView) chooser.findViewById(R.id.project_grid);
        assertEquals("Pick a Project", chooser.getSupportActionBar().getTitle());
        assertEquals("Select projects to filter on:", message(chooser));
        assertEquals("Mobile App", text(grid, 0, R.id.project_name));
        assertEquals("WEB", text(grid, 1, R.id.project_key));
        NetworkImageView avatar = (NetworkImageView) grid.getChildAt(0).findViewById(R.id.project_avatar);
        // ImageLoader hands bitmaps over 100 ms late, so the clock has to move.
        waitFor(() -> idleFor(100) && avatar.getDrawable() != null);

        tap(grid, 0);
        tap(grid, 1);
        // Tapping the second cell again clears it, so the count drops from 2 to 1; the text keeps
        // "projects" even for 1.
        assertEquals("You've selected 2 projects to filter on.", message(chooser));
        tap(grid, 1);
        assertEquals("You've selected 1 projects to filter on.", message(chooser));
        assertTrue(grid.getChildAt(0).findViewById(R.id.project_cell_container).isSelected());
        assertFalse(grid.getChildAt(1).findViewById(R.id.project_cell_container).isSelected());

        shadowOf(chooser).clickMenuItem(R.id.action_save);
        Intent intent = shadowOf(chooser).peekNextStartedActivity();
        // The flags must equal exactly NEW_TASK and CLEAR_TASK, which clears the task so the main
        // list becomes its root.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(chooser.isFinishing());
        JiraMainActivity main = next(chooser, JiraMainActivity.class);
        // The main list loads its first page of 25 rows under its default title.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.issues_listview)).getAdapter().getItemCount() == 25);
        assertEquals("My Open Issues", main.getSupportActionBar().getTitle());
    }

    @Test
    public void refusesToSaveWithNoProjectChosen() throws Exception {
        ProjectChooserActivity chooser = chooserAfterLogin();

        // No cell was tapped, so the save is refused.
        shadowOf(chooser).clickMenuItem(R.id.action_save);

        assertEquals("You must select at least one project to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void singleModeStillReturnsTheChosenProjectAfterRecreation() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        Intent intent = new Intent(app(), ProjectChooserActivity.class)
                .putExtra(ProjectChooserActivity.IS_SINGLE_PROJECT_EXTRA_KEY, true);
        // recreate destroys and rebuilds the activity, so single mode has to come back from the
        // intent or saved state.
        ProjectChooserActivity chooser = Robolectric.buildActivity(ProjectChooserActivity.class, intent)
                .setup().recreate().get();
        GridView grid = (GridView) chooser.findViewById(R.id.project_grid);
        waitFor(() -> grid.getChildCount() == 2);

        // After recreation there is still one fragment, not a second copy added on top of the
        // first.
        assertEquals(1, chooser.getSupportFragmentManager().getFragments().size());
        // In single mode a tap finishes the chooser at once, without a Save action.
        tap(grid, 1);
        assertTrue(chooser.isFinishing());
        JiraProject chosen = shadowOf(chooser).getResultIntent()
                .getParcelableExtra(ProjectChooserActivity.CHOSEN_PROJECT_EXTRA_KEY);
        assertEquals("WEB", chosen.key);
    }

    /** Logs in through the form and opens the chooser the way the login screen started it. */
    private ProjectChooserActivity chooserAfterLogin() throws Exception {
        JiraMainActivity login = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_url)).setText(server.baseUrl());
        ((TextView) login.findViewById(R.id.login_username)).setText("alice");
        ((TextView) login.findViewById(R.id.login_password)).setText("alice-pw");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        ProjectChooserActivity chooser = next(login, ProjectChooserActivity.class);
        GridView grid = (GridView) chooser.findViewById(R.id.project_grid);
        // The grid lays out its cells asynchronously, so the two cells are awaited before any tap.
        waitFor(() -> grid.getChildCount() == 2);
        return chooser;
    }


    private void tap(GridView grid, int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // waitFor's condition is already true, so the click's follow-up work runs before tap
        // returns, just as in the other waits.
        waitFor(() -> true);
    }

    private static String message(ProjectChooserActivity chooser) {
        return ((TextView) chooser.findViewById(R.id.project_chooser_message)).getText().toString();
    }

    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }
}
