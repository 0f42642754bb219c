/*
 * Robolectric tests of the issue detail screen, reached from the main list, from browse links and
 * through the screens it starts: reading the fields, posting comments with mentions, changing
 * status, assigning, logging work, the attachment gallery and recreation. Most tests call
 * openFromList, which logs in, builds the main activity, taps the row with the given key and
 * builds IssueDetailActivity from the intent that tap started. The controller of the newest detail
 * screen is kept in mDetail so a test can pause, stop, resume or recreate it. The helpers at the
 * end find views by id or by shown text, read fragment fields by reflection and build one- and
 * two-finger touch sequences for the gallery.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.TouchImageView;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.ui.Gallery;
import com.ixnenix.jira.ui.PinchableViewPager;

import java.lang.reflect.Field;
import java.time.Duration;

import jirastandin.JiraStandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IssueDetailTest extends JiraTestCase {
    /**
     * Main activity built by openFromList; changesTheStatus reads its list to check that the
     * issue's row follows a status change.
     */
    private JiraMainActivity mMain;
    /**
     * Controller of the detail screen last built by open. Each open replaces it, so after openLink
     * it drives the newest screen, not the one opened from the list.
     */
    private ActivityController<IssueDetailActivity> mDetail;

    @Test
    public void readsAnIssueOpenedFromTheList() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        final ListView comments = (ListView) detail.findViewById(R.id.issue_details_listview);
        // The work log, the custom fields button and both comments fill in after the screen is
        // built, so the test waits for all three before asserting anything.
        waitFor(() -> text(detail, R.id.issue_details_work_log).equals("8 hours logged")
                && detail.findViewById(R.id.issue_custom_fields_view_button).isShown()
                && comments.getAdapter().getCount() == 2);

        assertEquals("MOB-2", detail.getSupportActionBar().getTitle());
        assertEquals("Offline mode", text(detail, R.id.issue_summary));
        assertEquals("In Progress", text(detail, R.id.issue_status));
        assertEquals("Story", text(detail, R.id.issue_type));
        assertEquals("Medium", text(detail, R.id.issue_priority));
        assertEquals("Alice Anders", text(detail, R.id.issue_assignee));
        assertEquals("Carol Chen", text(detail, R.id.issue_creator));
        // The created date is only checked for its shape (a three-letter word, a number, " at "
        // and the rest), so the test does not depend on the clock.
        assertTrue(text(detail, R.id.issue_created).matches("\\w{3} \\d+ at .*"));
        // The updated time is relative to now, so only the "Yesterday at " prefix is fixed.
        assertTrue(text(detail, R.id.issue_updated).startsWith("Yesterday at "));
        // Fix versions are shown one per line.
        assertEquals("1.1\n2.0", text(detail, R.id.issue_fix_versions));

        TextView description = (TextView) detail.findViewById(R.id.issue_description);
        assertTrue(description.getText().toString().startsWith("Offline mode lets people"));
        // The description starts clamped to 20 lines; See more lifts the limit to
        // Integer.MAX_VALUE and hides itself.
        assertEquals(20, description.getMaxLines());
        detail.findViewById(R.id.issue_see_more).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertFalse(detail.findViewById(R.id.issue_see_more).isShown());

        View customFields = detail.findViewById(R.id.issue_custom_fields);
        // Custom fields stay hidden until their button is tapped, and findText only finds visible
        // views.
        assertFalse(customFields.isShown());
        detail.findViewById(R.id.issue_custom_fields_view_button).performClick();
        assertTrue(customFields.isShown());
        assertNotNull(findText(customFields, "Affected Platforms"));
        assertNotNull(findText(customFields, "Watch"));

        // An open issue offers the edit action in the toolbar menu; aClosedIssueCannotBeEdited
        // checks that a closed one does not.
        assertNotNull(detail.getToolbar().getMenu().findItem(R.id.action_edit));

        // The row comes from getView without being attached, so it is measured and laid out by
        // hand at 1080 pixels wide before its text and image are checked.
        final View comment = comments.getAdapter().getView(1, null, comments);
        comment.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        comment.layout(0, 0, 1080, comment.getMeasuredHeight());
        assertEquals("Alice Anders", text(comment, R.id.issue_comment_name));
        assertEquals("Design agreed.", text(comment, R.id.issue_comment_body));
        assertEquals("5 hours ago", text(comment, R.id.issue_comment_date));
        waitForImage((ImageView) comment.findViewById(R.id.issue_comment_image));

        ViewGroup subtasks = (ViewGroup) detail.findViewById(R.id.issue_subtasks_layout);
        // Two subtask rows, in this order.
        assertEquals(2, subtasks.getChildCount());
        assertEquals("Cache issue list on disk", text(subtasks.getChildAt(0), R.id.issue_row_view_summary));
        assertEquals("Sync queue", text(subtasks.getChildAt(1), R.id.issue_row_view_summary));
        // Tapping a subtask opens another IssueDetailActivity for MOB-3; its parent container then
        // shows a row with MOB-2's summary.
        subtasks.getChildAt(0).performClick();
        final IssueDetailActivity subtask = next(detail, IssueDetailActivity.class);
        waitFor(() -> text(subtask, R.id.issue_details_header_cover).equals("MOB-3")
                && subtask.findViewById(R.id.issue_parent_container).isShown());
        assertEquals("Offline mode", text(subtask.findViewById(R.id.issue_parent_layout), R.id.issue_row_view_summary));
    }

    @Test
    public void onlyTheScreenInFrontAnswersAnAssigneeTap() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        ((ViewGroup) detail.findViewById(R.id.issue_subtasks_layout)).getChildAt(0).performClick();
        final IssueDetailActivity subtask = next(detail, IssueDetailActivity.class);
        // The first detail screen is paused and stopped, as it would be under the subtask's
        // screen. A tap on the subtask's assignee must then start the chooser from the subtask
        // screen only.
        mDetail.pause().stop();
        subtask.findViewById(R.id.issue_assignee).performClick();
        next(subtask, IssueAssigneeChooserActivity.class);
        // Null means the stopped screen did not start a chooser of its own.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void postsACommentWithAMention() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        final ListView comments = (ListView) detail.findViewById(R.id.issue_details_listview);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        // The mention popup is a private field of the fragment, so it is read by reflection. The
        // same PopupWindow object is checked below as it shows and hides.
        final PopupWindow popup = field(fragment(detail), "mTaggerPopUp");

        EditText box = (EditText) detail.findViewById(R.id.issue_details_comment_text);
        box.getText().append("Ping @b");
        // the first letter only fetches the project's users
        waitFor(() -> DiskDataStore.getInstance(app()).contains(IssueAssigneeChooserActivity.getDbKey("MOB")));
        // With the users cached, "@bo" narrows the popup to one match. Picking it replaces "@bo"
        // with the mention "[~bob]" and closes the popup.
        box.getText().append("o");
        assertTrue(popup.isShowing());
        ListView users = (ListView) popup.getContentView().findViewById(R.id.tagger_view_list);
        assertEquals(1, users.getAdapter().getCount());
        View bob = users.getAdapter().getView(0, null, users);
        assertNotNull(findText(bob, "Bob Brown"));
        bob.performClick();
        assertFalse(popup.isShowing());
        assertEquals("Ping [~bob]", box.getText().toString());

        detail.findViewById(R.id.issue_details_comment_post_button).performClick();
        // Post clears the box at once, before the new comment arrives as the third row.
        assertEquals("", box.getText().toString());
        waitFor(() -> comments.getAdapter().getCount() == 3);
        View added = comments.getAdapter().getView(2, null, comments);
        assertEquals("Ping [~bob]", text(added, R.id.issue_comment_body));
        assertEquals("Alice Anders", text(added, R.id.issue_comment_name));
    }

    @Test
    public void aFailedStatusChangeOrCommentIsUndone() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        final RadioGroup transitions = openStatusChanger(detail);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) transitions.getChildAt(1)).performClick();
        server.stop(); // both requests below fail
        // Confirming while the server is down: the status falls back to "In Progress" instead of
        // keeping the chosen transition.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "In Progress".equals(text(detail, R.id.issue_status)));

        final EditText box = (EditText) detail.findViewById(R.id.issue_details_comment_text);
        box.setText("Shipped in 1.1");
        detail.findViewById(R.id.issue_details_comment_post_button).performClick();
        // A failed post puts the comment text back into the box that Post had cleared.
        waitFor(() -> "Shipped in 1.1".equals(box.getText().toString()));
    }

    @Test
    public void changesTheStatus() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        final RadioGroup transitions = openStatusChanger(detail);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For an In Progress issue the transitions appear in this order; the second, Resolve
        // Issue, moves the issue to Resolved.
        assertEquals("Stop Progress", ((RadioButton) transitions.getChildAt(0)).getText().toString());
        assertEquals("Resolve Issue", ((RadioButton) transitions.getChildAt(1)).getText().toString());
        assertEquals("Close Issue", ((RadioButton) transitions.getChildAt(2)).getText().toString());
        ((RadioButton) transitions.getChildAt(1)).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a single idle of the main looper the status already reads Resolved, with no
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resolved", text(detail, R.id.issue_status));

        // The change also reaches the main list's row and a new screen opened for MOB-2 by its
        // browse link.
        final RecyclerView list = (RecyclerView) mMain.findViewById(R.id.issues_listview);
        waitFor(() -> "Resolved".equals(text(rowFor(list, "MOB-2"), R.id.issue_status)));
        final IssueDetailActivity again = openLink("http://jira.example.test/browse/MOB-2");
        waitFor(() -> "Resolved".equals(text(again, R.id.issue_status)));
    }

    /** Taps the status and waits for the dialog's transitions. */
    private RadioGroup openStatusChanger(IssueDetailActivity detail) throws Exception {
        detail.findViewById(R.id.issue_status).performClick();
        // The main looper is idled before getLatestDialog is read, so the dialog opened by the tap
        // is the latest one. Its transitions fill in later, so the helper waits for at least one
        // radio button.
        shadowOf(Looper.getMainLooper()).idle();
        final RadioGroup transitions = (RadioGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.status_changer_dialog_container);
        waitFor(() -> transitions.getChildCount() > 0);
        return transitions;
    }

    @Test
    public void assignsTheIssue() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        detail.findViewById(R.id.issue_assignee).performClick();
        final IssueAssigneeChooserActivity chooser = next(detail, IssueAssigneeChooserActivity.class);
        final ListView users = (ListView) chooser.findViewById(R.id.assignee_listview);
        // The chooser lists three users; typing "Ca" leaves only Carol Chen.
        waitFor(() -> users.getAdapter().getCount() == 3);
        ((EditText) chooser.findViewById(R.id.assignee_search_box)).setText("Ca");
        assertEquals(1, users.getAdapter().getCount());
        // Picking a row finishes the chooser by itself, with no Save.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        waitFor(chooser::isFinishing);

        // The detail screen shows the new assignee as soon as it gets the result. A new screen
        // opened by https link confirms the change; changesTheStatus uses an http link.
        returnResult(chooser, detail);
        assertEquals("Carol Chen", text(detail, R.id.issue_assignee));
        final IssueDetailActivity again = openLink("https://jira.example.test/browse/MOB-2");
        waitFor(() -> "Carol Chen".equals(text(again, R.id.issue_assignee)));
    }

    @Test
    public void logsWork() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        waitFor(() -> text(detail, R.id.issue_details_work_log).equals("8 hours logged"));
        detail.findViewById(R.id.issue_details_log_work).performClick();
        final LogWorkActivity logWork = next(detail, LogWorkActivity.class);
        ((EditText) logWork.findViewById(R.id.log_work_time_spent)).setText("3h");
        logWork.findViewById(R.id.log_work_button).performClick();
        waitFor(logWork::isFinishing);

        // The result is delivered while the detail screen is paused, as when the log-work screen
        // is in front. The success message and the new total show after it resumes.
        mDetail.pause();
        returnResult(logWork, detail);
        mDetail.resume();
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Successfully logged work") != null
                && text(detail, R.id.issue_details_work_log).equals("11 hours logged"));
    }

    @Test
    public void showsTheImageAttachmentsInAGallery() throws Exception {
        final IssueDetailActivity detail = openFromList("MOB-2");
        final ViewGroup thumbnails = (ViewGroup) detail.findViewById(R.id.issue_attachment_container);
        waitFor(() -> thumbnails.getChildCount() == 4); // two images, each followed by a spacer
        // Child 2 is the second image's thumbnail (children 0 and 2 are images, 1 and 3 spacers),
        // so the gallery opens at item 1 of 2.
        thumbnails.getChildAt(2).performClick();
        Gallery gallery = next(detail, Gallery.class);
        PinchableViewPager pager = (PinchableViewPager) gallery.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TouchImageView second = null;
        // The pager keeps neighbouring pages as children; the shown one is the child whose left
        // edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                second = (TouchImageView) pager.getChildAt(i); // the page on screen
            }
        }
        waitForImage(second);

        // Moving the second finger from x 50 to 200 spreads the fingers, so the image zooms in.
        // While it is zoomed, a 230-pixel drag to the right pans the image instead of turning the
        // page.
        pinch(pager, 50, 200);
        assertTrue(second.getCurrentZoom() > 1f);
        drag(pager, 20, 250);
        assertEquals(1, pager.getCurrentItem());

        // Moving the finger from 310 back to 20 pinches the image out to zoom 1. The same
        // rightward drag then turns to the previous page, item 0.
        pinch(pager, 310, 20);
        assertEquals(1f, second.getCurrentZoom(), 0f);
        drag(pager, 20, 250);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void deepLinkOpensTheIssue() throws Exception {
        server.stop();
        // A new server whose base URL carries "/jira" before the path, so the screen has to find
        // the key after that prefix in /jira/browse/MOB-1.
        server = JiraStandInServer.start(0, "/jira");
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        // Resolved as Android resolves a link tapped in another app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/browse/MOB-1"));
        // Resolving through the package manager with MATCH_DEFAULT_ONLY checks that the manifest
        // routes VIEW links to IssueDetailActivity, as a tap in another app would.
        ResolveInfo resolved = app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(resolved);
        assertEquals(IssueDetailActivity.class.getName(), resolved.activityInfo.name);
        ActivityController<IssueDetailActivity> controller = Robolectric.buildActivity(IssueDetailActivity.class,
                link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)).create();
        final IssueDetailActivity detail = controller.get();
        // Right after create, before the issue has loaded, the loader shows and the content
        // container is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.issue_details_loader).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.container).getVisibility());
        // The remaining lifecycle steps run only after the pre-load state has been checked.
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> "App crashes on login with empty password".equals(text(detail, R.id.issue_summary)));
        assertEquals("MOB-1", detail.getSupportActionBar().getTitle());
        assertFalse(detail.findViewById(R.id.issue_details_loader).isShown());
    }

    @Test
    public void deepLinkWithoutAKnownIssue() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        // A link with no /browse/ key shows a toast that names the link's path, and the loader is
        // hidden.
        IssueDetailActivity noKey = openLink("https://jira.example.test/secure");
        assertEquals("Unable to load details [/secure]", ShadowToast.getTextOfLatestToast());
        assertFalse(noKey.findViewById(R.id.issue_details_loader).isShown());

        // A well-formed key the server does not know ends in an error text, with the loader hidden
        // as well.
        final IssueDetailActivity unknown = openLink("https://jira.example.test/browse/MOB-999");
        waitFor(() -> unknown.findViewById(R.id.issue_details_error).isShown());
        assertEquals("Unable to load issue", text(unknown, R.id.issue_details_error));
        assertFalse(unknown.findViewById(R.id.issue_details_loader).isShown());
    }

    @Test
    public void aRecreatedScreenShowsTheIssueOnce() throws Exception {
        openFromList("MOB-2");
        mDetail.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After a recreate the container holds exactly one child, so the issue view is not added a
        // second time.
        assertEquals(1, ((ViewGroup) mDetail.get().findViewById(R.id.container)).getChildCount());

        // recreated while a linked issue is still loading
        mDetail = Robolectric.buildActivity(IssueDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://jira.example.test/browse/MOB-1"))).create().recreate();
        // The screen recreated mid-load must still finish loading MOB-1.
        waitLoaded(mDetail.get());
    }

    @Test
    public void aClosedIssueCannotBeEdited() throws Exception {
        // Bob logs in to MOB only and opens MOB-5, a closed issue; its toolbar must not offer
        // edit.
        loggedInAs("bob", "bob-pw", "MOB");
        final IssueDetailActivity closed = openLink("http://jira.example.test/browse/MOB-5");
        waitLoaded(closed);
        assertEquals("Closed", text(closed, R.id.issue_status));
        assertNull(closed.getToolbar().getMenu().findItem(R.id.action_edit));
    }

    @Test
    public void logWorkKeepsEmptyOrRefusedInput() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB");
        IssueDetailActivity detail = openLink("http://jira.example.test/browse/MOB-1");
        waitLoaded(detail);
        detail.findViewById(R.id.issue_details_log_work).performClick();
        final LogWorkActivity logWork = next(detail, LogWorkActivity.class);
        final View button = logWork.findViewById(R.id.log_work_button);
        // With the time field empty, the tap does nothing: the button stays enabled and the screen
        // stays open.
        button.performClick();
        assertTrue(button.isEnabled());
        assertFalse(logWork.isFinishing());

        ((EditText) logWork.findViewById(R.id.log_work_time_spent)).setText("soon");
        // A refused value disables the button while the request is out and enables it again on
        // failure. The server's JSON error body is shown as it came, and the screen stays open.
        button.performClick();
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertNotNull(findText(logWork.getWindow().getDecorView(),
                "{\"errorMessages\":[],\"errors\":{\"timeLogged\":\"Invalid time duration entered.\"}}"));
        assertFalse(logWork.isFinishing());
    }

    private IssueDetailActivity openFromList(String key) throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        // setup runs create through resume, so the list starts loading.
        mMain = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) mMain.findViewById(R.id.issues_listview);
        // rowFor lays the list out on each call, so the row is found as soon as its page has
        // arrived.
        waitFor(() -> rowFor(list, key) != null);
        rowFor(list, key).performClick();
        // The tap only records the started intent; open builds the detail screen from it.
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), intent.getComponent().getClassName());
        final IssueDetailActivity detail = open(intent);
        waitLoaded(detail);
        return detail;
    }

    private IssueDetailActivity openLink(String url) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private IssueDetailActivity open(Intent intent) {
        // Each call replaces mDetail, so lifecycle calls in tests act on the most recently opened
        // screen.
        mDetail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup();
        return mDetail.get();
    }

    /** Waits until every request the screen makes on opening has been answered. */
    private void waitLoaded(final IssueDetailActivity detail) throws Exception {
        waitFor(() -> {
            IssueDetailFragment f = fragment(detail);
            // The fragment is null until it is added. mIssue no longer being the Parcelable passed
            // in (compared by reference) shows the loaded issue has replaced it, and a non-empty
            // work log shows the work log has arrived.
            return f != null && field(f, "mValidationFields") != null
                    && field(f, "mIssue") != f.getArguments().getParcelable("issueExtraKey")
                    && text(detail, R.id.issue_details_work_log).length() > 0;
        });
    }

    /** Image responses are handed out after volley's batch delay, so the clock has to move. */
    private void waitForImage(final ImageView image) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper clock 100 ms, running any delayed delivery that is
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    private static void drag(View v, float fromX, float toX) {
        // All events share the down time t. Ten moves 10 ms apart step x evenly at y 100; for 20
        // to 250 each step adds 23 pixels.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, fromX, 100));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(touch(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100));
        }
        v.dispatchTouchEvent(touch(t, t + 110, MotionEvent.ACTION_UP, toX, 100));
        // let the page settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called once more after the clock has moved, so the pager takes up where
        // its scroll has got to before getCurrentItem is read.
        v.computeScroll();
    }

    /** One finger rests at x 10, the other moves from fromX to toX. */
    private static void pinch(View v, float fromX, float toX) {
        // Pointer index 1 shifted into the action's pointer-index bits, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 10, 100));
        // From here events carry two pointers: the resting one at x 10 and the moving one, both at
        // y 100.
        v.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 10, fromX, 100));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(touch(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, 10, fromX + (toX - fromX) * i / 10, 100));
        }
        v.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | second, 10, toX, 100));
        // The first finger lifts last, 10 ms after the second.
        v.dispatchTouchEvent(touch(t, t + 140, MotionEvent.ACTION_UP, 10, 100));
    }

    /** A touch event of fingers at the given x positions, all at the last value's y. */
    private static MotionEvent touch(long down, long time, int action, float... xsThenY) {
        // The last value is y and the rest are x positions, so n is the pointer count. touch(t, t,
        // DOWN, 10, 100) makes one finger at (10, 100); touch(..., 10, 50, 100) makes two fingers
        // at x 10 and 50.
        int n = xsThenY.length - 1;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xsThenY[i];
            coords[i].y = xsThenY[n];
        }
        // Pointer ids equal their indexes. The trailing arguments are metaState 0, buttonState 0,
        // xPrecision and yPrecision 1, then deviceId, edgeFlags, source and flags 0.
        return MotionEvent.obtain(down, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static IssueDetailFragment fragment(IssueDetailActivity detail) {
        // Null until a fragment has been added to R.id.container; waitLoaded allows for that.
        return (IssueDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the runtime class itself, not inherited
        // ones, and a wrong name throws NoSuchFieldException. The cast to T is unchecked, so a
        // wrong type fails only where the value is used.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static View rowFor(RecyclerView list, String key) {
        // Laid out 1080 by 100000 pixels, so rows far down the loaded page get views too. Only
        // rows that have views are searched, and null means none shows the key yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (key.equals(text(row, R.id.issue_key))) {
                return row;
            }
        }
        return null;
    }

    private static TextView findText(View root, String text) {
        // Exact-text match on visible views only. Searched depth first, returning the first match;
        // the whole subtree of a group that is not VISIBLE is skipped, so text in hidden custom
        // fields is not found.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // A null root or a missing id gives "" instead of throwing, so waitFor conditions can be
        // polled before the views exist. A view with the id that is not a TextView throws
        // ClassCastException.
        View v = root == null ? null : root.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
