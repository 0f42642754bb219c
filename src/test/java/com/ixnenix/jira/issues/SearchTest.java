/*
 * Drives the search action in the issue list's toolbar and checks what each kind of query leads
 * to. Free text lists its matches under "Search Result". The key of a known project opens that
 * issue's detail screen. A key that is not found, or a bare number, ends in a result list instead.
 * Each test logs in, builds JiraMainActivity, lets its first load finish, submits a query through
 * search, and polls with waitFor until the asynchronous result shows. Only then does it assert on
 * the title, the rows or the started intents.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends JiraTestCase {

    @Test
    public void textIsSearchedAndListedUnderSearchResult() throws Exception {
        JiraMainActivity activity = listOf("alice", "alice-pw");

        search(activity, "Offline");

        // The first page held 25 rows, so a count of 1 can only mean the search result has
        // replaced it.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("Search Result", activity.getSupportActionBar().getTitle());
        assertEquals("MOB-2", key(activity));
    }

    @Test
    public void keyOfAKnownProjectOpensThatIssue() throws Exception {
        JiraMainActivity activity = listOf("alice", "alice-pw");

        // The query is lower case, yet the title below is "MOB-3", so the key is matched
        // regardless of case.
        search(activity, "mob-3");
        // peekNextStartedActivity leaves the intent queued, so next below can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        IssueDetailActivity detail = next(activity, IssueDetailActivity.class);
        assertEquals("MOB-3", detail.getSupportActionBar().getTitle());
    }

    @Test
    public void missingIssueKeyFallsBackToATextSearch() throws Exception {
        JiraMainActivity activity = listOf("alice", "alice-pw");

        search(activity, "MOB-999");

        waitFor(() -> activity.findViewById(R.id.issues_empty_text).isShown());
        assertEquals("Search Result", activity.getSupportActionBar().getTitle());
        // No detail screen was started, because the key was not found.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Bob sees MOB only: WEB-3 is not found for him, MOB-3 is, and the empty list shows it. */
    @Test
    public void numberIsLookedUpInEveryKnownProject() throws Exception {
        loggedInAs("bob", "bob-pw", "MOB", "WEB");
        // Only the second of the known projects is chosen, so the opening list comes up empty
        // before the search runs.
        app().setChosenProjects(app().getAllProjects().subList(1, 2));
        JiraMainActivity activity = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.issues_empty_text).isShown());

        search(activity, "3");

        waitFor(() -> list(activity).isShown());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("MOB-3", key(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.issues_empty_text).getVisibility());
    }

    /**
     * Logs in with projects MOB and WEB and waits for 25 rows, so every search starts from a
     * settled first page.
     */
    private JiraMainActivity listOf(String username, String password) throws Exception {
        loggedInAs(username, password, "MOB", "WEB");
        JiraMainActivity activity = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 25);
        return activity;
    }

    /** Opens the search action in the toolbar, types the text and submits it. */
    private static void search(JiraMainActivity activity, String text) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding first puts the SearchView in place as a user would see it; passing true to
        // setQuery then submits the query rather than only filling the field.
        MenuItemCompat.expandActionView(item);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(text, true);
    }

    private static RecyclerView list(JiraMainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.issues_listview);
    }

    private static String key(JiraMainActivity activity) {
        // Callers first wait until the rows exist, because findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.issue_key)).getText().toString();
    }
}
