/*
 * Drives the filter chooser opened from the main list's floating button and checks what choosing a
 * filter does to the list. Each test starts the main activity, opens the chooser with next(),
 * waits for its rows to arrive, picks one, and hands the chooser's result back with returnResult.
 * It then waits until the toolbar title and the shown issue keys match the filter. Chooser rows
 * are read by building them straight from the adapter. The issue list is read by forcing a tall
 * layout, so every loaded row can be read whatever the screen size.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseFilterTest extends JiraTestCase {

    @Test
    public void choosingAFavouriteFilterReloadsTheListUnderItsName() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        final JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        // All pages loaded first: a later load-more of this list would cancel the filter's query.
        waitFor(() -> shownKeys(main).size() == 28);
        assertEquals("My Open Issues", title(main));

        main.findViewById(R.id.fab).performClick();
        final ChooseFilterActivity chooser = next(main, ChooseFilterActivity.class);
        final ListView list = (ListView) chooser.findViewById(R.id.choose_filter_list);
        // The rows come from the server, so the count is polled rather than checked at once.
        waitFor(() -> list.getCount() == 5);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("[My Open Issues, Reported By Me, Recently Viewed, All Issues, Android bugs]",
                rowNames(list).toString());

        // Index 4 is the last row listed above, the favourite filter.
        pick(list, 4);
        returnResult(chooser, main);
        // The title can change before the filter's query returns, so the key count is waited for
        // as well.
        waitFor(() -> "Android bugs".equals(title(main)) && shownKeys(main).size() == 11);
        assertTrue(shownKeys(main).containsAll(Arrays.asList("MOB-1", "MOB-2", "MOB-6")));
    }

    /** The stored favourites show at once the next time, and stay when the request fails. */
    @Test
    public void storedFavouritesShowWhenTheServerIsDown() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // This first visit fetches the favourites and stores them; waiting for five rows makes
        // sure they are stored before the server goes away.
        final ListView first = (ListView) next(main, ChooseFilterActivity.class).findViewById(R.id.choose_filter_list);
        waitFor(() -> first.getCount() == 5);

        // With the server stopped, the second chooser's request fails, so anything it shows comes
        // from what was stored.
        server.stop();
        main.findViewById(R.id.fab).performClick();
        ChooseFilterActivity again = next(main, ChooseFilterActivity.class);
        ListView list = (ListView) again.findViewById(R.id.choose_filter_list);
        // Checked straight after start, without waiting: the stored rows show at once and the
        // loader is already hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.choose_filter_loader).getVisibility());
        assertEquals("Android bugs", rowNames(list).get(4));
    }

    /** Built-in filters: currentUser() becomes the user's name; an ORDER BY-only JQL still gets the projects. */
    @Test
    public void builtInFiltersRunForTheUserAndTheChosenProjects() throws Exception {
        loggedInAs("dave", "dave-pw", "WEB");
        final JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        // With only one project chosen, the default filter shows a single issue.
        waitFor(() -> shownKeys(main).equals(Arrays.asList("WEB-1")));
        // Position 1 is the second row, the reported-by filter.
        choose(main, 1);
        waitFor(() -> shownKeys(main).equals(Arrays.asList("WEB-2", "WEB-3")));
        assertEquals("Reported By Me", title(main));

        // Position 3 is the all-issues filter; the expected key order is the order the server
        // returns for its ORDER BY.
        choose(main, 3);
        waitFor(() -> shownKeys(main).equals(Arrays.asList("WEB-2", "WEB-1", "WEB-3")));
        assertEquals("All Issues", title(main));
    }

    private void choose(JiraMainActivity main, int position) throws Exception {
        main.findViewById(R.id.fab).performClick();
        ChooseFilterActivity chooser = next(main, ChooseFilterActivity.class);
        final ListView list = (ListView) chooser.findViewById(R.id.choose_filter_list);
        // Waits until a row exists at the position before clicking it.
        waitFor(() -> list.getCount() > position);
        pick(list, position);
        returnResult(chooser, main);
    }

    public static void pick(ListView list, int position) {
        // The row view is built fresh from the adapter, and the position also serves as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row each time, so this works
            // without the ListView being laid out.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.filter_row_view_name)).getText().toString());
        }
        return names;
    }

    public static String title(Activity main) {
        // String.valueOf gives "null" for a missing title instead of throwing, so waits can keep
        // polling.
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    /** The issue keys of the list's rows, laid out on a screen tall enough for all of them. */
    public static List<String> shownKeys(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.issues_listview);
        List<String> keys = new ArrayList<String>();
        // While the list is hidden, an empty result lets waitFor keep polling.
        if (list.getVisibility() != View.VISIBLE) {
            return keys;
        }
        // A RecyclerView only creates children for rows that fit, so it is measured 1000 by 50000
        // pixels to bring every loaded row into view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        for (int i = 0; i < list.getChildCount(); i++) {
            keys.add(((TextView) list.getChildAt(i).findViewById(R.id.issue_key)).getText().toString());
        }
        return keys;
    }
}
