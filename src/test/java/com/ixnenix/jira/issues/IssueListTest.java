/*
 * Robolectric tests of the main issue list: the filter and rows a user sees, paging by 25 on
 * scrolling, pull to refresh, the last filter's cached first page shown at the next launch while
 * the server is down, the empty text, and a row following a status change made on the detail
 * screen. Each test logs a user in to some projects, builds JiraMainActivity through setup and
 * waits on the RecyclerView adapter's count. row scrolls step by step so the wanted holder exists.
 * Image checks compare Robolectric's bitmap description with the size of the file under
 * stubs/jira/images.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;

import java.io.File;
import java.lang.reflect.Field;

import jirastandin.JiraStandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class IssueListTest extends JiraTestCase {

    @Test
    public void showsMyOpenIssuesOfTheChosenProjects() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        JiraMainActivity activity = launch();
        RecyclerView list = list(activity);
        // The first page holds 25 of Alice's issues; loadsMoreOnScrollingAndReloadsOnPull shows 28
        // in all.
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        assertEquals("My Open Issues", activity.getSupportActionBar().getTitle());
        // No view with the login url id, so the list, not a login form, is on screen.
        assertNull(activity.findViewById(R.id.login_url));
        View row = row(list, 0);
        assertEquals("MOB-1", text(row, R.id.issue_key));
        assertEquals("App crashes on login with empty password", text(row, R.id.issue_summary));
        assertEquals("Open", text(row, R.id.issue_status));
        ViewGroup labels = (ViewGroup) row.findViewById(R.id.issue_labels);
        // Two label views; only the second one's text is checked.
        assertEquals(2, labels.getChildCount());
        assertEquals("login", ((TextView) labels.getChildAt(1)).getText().toString());
        ImageView thumbnail = (ImageView) ((ViewGroup) row.findViewById(R.id.issue_attachment_container)).getChildAt(0);
        ImageView type = (ImageView) row.findViewById(R.id.issue_status_issue_type_icon);
        ImageView status = (ImageView) row.findViewById(R.id.issue_status_icon);
        // idleFor moves the clock on each poll so that image responses are delivered. It must
        // return true, or the && stops before the drawables are checked.
        waitFor(() -> idleFor(100) && thumbnail.getDrawable() != null && type.getDrawable() != null
                && status.getDrawable() != null);
        // Equal descriptions mean the view holds the bitmap decoded from that stub file, matched
        // by byte count.
        assertEquals(image("type-bug"), description(type));
        assertEquals(image("status-open"), description(status));
    }

    @Test
    public void userWithoutOpenIssuesGetsRecentlyViewed() throws Exception {
        loggedInAs("carol", "carol-pw", "MOB", "WEB");
        JiraMainActivity activity = launch();
        RecyclerView list = list(activity);
        // Carol has no open issues, so the list falls back to her two recently viewed issues.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("Recently Viewed", activity.getSupportActionBar().getTitle());
        assertEquals("MOB-1", text(row(list, 0), R.id.issue_key));
        assertEquals("MOB-2", text(row(list, 1), R.id.issue_key));
    }

    /** Pages of 25 load on scrolling, also after a pull to refresh has replaced the list. */
    @Test
    public void loadsMoreOnScrollingAndReloadsOnPull() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        JiraMainActivity activity = launch();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Reaching the last row of the first page loads the next page, three more rows for 28.
        row(list, 24);
        waitFor(() -> list.getAdapter().getItemCount() == 28);

        // The refresh replaces the list with a fresh first page of 25, and scrolling to its end
        // still loads the rest.
        pull(activity.findViewById(R.id.issues_p2r));
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        row(list, 24);
        waitFor(() -> list.getAdapter().getItemCount() == 28);
    }

    @Test
    public void nextLaunchShowsTheLastFilterAndItsCachedPageAtOnce() throws Exception {
        loggedInAs("carol", "carol-pw", "MOB", "WEB");
        RecyclerView first = list(launch());
        waitFor(() -> first.getAdapter().getItemCount() == 2);
        serverGoesDown();

        // With the server gone, the second launch shows the previous filter and its two rows with
        // no waitFor, so they come from the cache.
        JiraMainActivity activity = launch();

        assertEquals("Recently Viewed", activity.getSupportActionBar().getTitle());
        assertEquals("MOB-2", text(row(list(activity), 1), R.id.issue_key));
    }

    @Test
    public void defaultFiltersFirstPageIsCachedToo() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        RecyclerView first = list(launch());
        waitFor(() -> first.getAdapter().getItemCount() == 25);
        serverGoesDown();

        // The default filter's 25 rows also come back at once with the server down.
        JiraMainActivity activity = launch();

        assertEquals("My Open Issues", activity.getSupportActionBar().getTitle());
        assertEquals(25, list(activity).getAdapter().getItemCount());
    }

    /** Bob works on MOB only; with WEB chosen nothing matches, not even his recently viewed. */
    @Test
    public void showsTheEmptyTextWhenNothingMatchesTheChosenProjects() throws Exception {
        loggedInAs("bob", "bob-pw", "WEB");
        JiraMainActivity activity = launch();
        TextView empty = (TextView) activity.findViewById(R.id.issues_empty_text);
        waitFor(() -> empty.isShown());

        assertEquals("No issues", empty.getText().toString());
        // The list is GONE while the empty text shows.
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void statusChangedOnTheDetailScreenUpdatesItsRow() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        ActivityController<JiraMainActivity> main = Robolectric.buildActivity(JiraMainActivity.class).setup();
        RecyclerView list = list(main.get());
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        row(list, 0).performClick();
        // The main activity is paused and stopped, as it would be behind the detail screen.
        IssueDetailActivity detail = next(main.pause().stop().get(), IssueDetailActivity.class);

        detail.findViewById(R.id.issue_status).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup choices = (RadioGroup) dialog.findViewById(R.id.status_changer_dialog_container);
        waitFor(() -> choices.getChildCount() > 0);
        ((RadioButton) choices.getChildAt(0)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen finishes and the main one restarts; row 0 then shows In Progress, the
        // first transition offered, and is still MOB-1.
        detail.finish();
        main.restart().start().resume();

        waitFor(() -> "In Progress".equals(text(row(list, 0), R.id.issue_status)));
        assertEquals("MOB-1", text(row(list, 0), R.id.issue_key));
    }

    private static JiraMainActivity launch() {
        return Robolectric.buildActivity(JiraMainActivity.class).setup().get();
    }

    private static RecyclerView list(JiraMainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.issues_listview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list down to the row at position, as a user would, and returns it. */
    private static View row(RecyclerView list, int position) {
        // Steps one position at a time with a looper idle after each, so any page load the
        // scrolling starts can run. findViewHolderForAdapterPosition is null when the row has no
        // view, which would fail here.
        for (int i = 0; i <= position; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A pull on the list. The refresh layout tells its listener only when its spinner animation
     * ends, which needs drawn frames; the test calls the listener it holds, as the finished pull would.
     */
    private static void pull(View view) throws Exception {
        // mListener is a private field of SwipeRefreshLayout; a wrong name throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** What the image view shows: Robolectric names a decoded bitmap by its byte count. */
    private static String description(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    private static String image(String name) {
        // The length is read relative to the working directory; File.length gives 0 for a missing
        // file, which then matches no decoded bitmap.
        return "Bitmap for " + new File("stubs/jira/images/" + name + ".png").length() + " bytes";
    }

    /** The stand-in stops answering; a new one serves the test's teardown. */
    private void serverGoesDown() throws Exception {
        server.stop();
        server = JiraStandInServer.start(0, "");
    }
}
