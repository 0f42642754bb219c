/*
 * Edits an existing issue from its detail screen and checks the change where it shows. Those
 * places are the detail screen, from the returned result; a freshly opened detail screen, from the
 * server; and the main list's first row. A second test covers leaving the edit form with and
 * without unsaved changes. openFirstIssue starts the main list, keeps it in mList and opens its
 * first row. openEdit opens the form from the detail screen's edit action and waits for it to
 * load.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.R;
import com.ixnenix.jira.ui.StringFieldView;
import com.ixnenix.jira.ui.TextComposerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditIssueTest extends IssueFormTestCase {
    /**
     * Set by openFirstIssue; only the first test reads it after saving.
     */
    private RecyclerView mList;

    @Test
    public void editsAnIssueFromItsDetailScreen() throws Exception {
        IssueDetailActivity detail = openFirstIssue();
        final EditIssueActivity edit = openEdit(detail);
        assertEquals("Edit MOB-1", edit.getSupportActionBar().getTitle());
        // The edit form hides the create button and the project field; saving goes through the
        // menu's save action instead.
        assertEquals(View.GONE, edit.findViewById(R.id.issue_create_button).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.issue_create_project).getVisibility());
        ViewGroup custom = (ViewGroup) edit.findViewById(R.id.issue_create_custom_fields_container);
        // The issue's one custom field shows as a StringFieldView holding its name and its values
        // joined by commas.
        assertEquals(1, custom.getChildCount());
        assertTrue(custom.getChildAt(0) instanceof StringFieldView);
        assertEquals("|Affected Platforms||Phone, Tablet|", texts(custom.getChildAt(0)));

        edit.findViewById(R.id.issue_create_summary).performClick();
        TextComposerActivity composer = next(edit, TextComposerActivity.class);
        // The composer opens holding the current summary.
        assertEquals("App crashes on login with empty password", text(composer, R.id.text_composer_text_area));
        ((EditText) composer.findViewById(R.id.text_composer_text_area)).setText("Crash on login");
        shadowOf(composer).clickMenuItem(R.id.action_save);
        // Passing the composer's result back is what puts the new text into the form's summary.
        returnResult(composer, edit);
        choose(edit, R.id.issue_create_priority_container, PriorityChooserActivity.class, R.id.assignee_listview, "Lowest");
        choose(edit, R.id.issue_create_type_container, IssueTypeChooserActivity.class, R.id.assignee_listview, "Task");
        choose(edit, R.id.issue_create_assignee_container, AssigneeChooserActivity.class, R.id.assignee_listview, "Carol Chen");
        // Afterwards the components field shows only this pick, as checked below.
        choose(edit, R.id.issue_create_components, ComponentChooserActivity.class, R.id.assignee_listview, "Push Notifications");
        choose(edit, R.id.issue_create_fix_versions, FixVersionsChooserActivity.class, R.id.fix_versions_container, "2.0");
        assertEquals("Crash on login", text(edit, R.id.issue_create_summary));
        assertEquals("Push Notifications", text(edit, R.id.issue_create_components));

        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The edit activity finishes only once the server has saved the change.
        waitFor(() -> edit.isFinishing());
        returnResult(edit, detail);
        // The detail screen takes these values from the returned result, without waiting for a
        // fetch.
        assertEquals("Crash on login", text(detail, R.id.issue_summary));
        assertEquals("Lowest", text(detail, R.id.issue_priority));
        // Opened afresh, the issue shows what the server now holds.
        final IssueDetailActivity again = Robolectric.buildActivity(IssueDetailActivity.class, detail.getIntent()).setup().get();
        waitFor(() -> again.findViewById(R.id.issue_summary) != null
                && text(again, R.id.issue_summary).equals("Crash on login"));
        assertEquals("Lowest", text(again, R.id.issue_priority));
        assertEquals("Task", text(again, R.id.issue_type));
        assertEquals("Carol Chen", text(again, R.id.issue_assignee));
        assertEquals("2.0", text(again, R.id.issue_fix_versions));
        // The list was told through the bus; lay it out as its next frame would.
        mList.measure(View.MeasureSpec.makeMeasureSpec(mList.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mList.getHeight(), View.MeasureSpec.EXACTLY));
        // This layout pass binds the changed row, so position 0 can be read below.
        mList.layout(mList.getLeft(), mList.getTop(), mList.getRight(), mList.getBottom());
        View row = mList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Crash on login", ((TextView) row.findViewById(R.id.issue_summary)).getText().toString());
    }

    @Test
    public void closingWithUnsavedChangesAsksWhetherToSaveThem() throws Exception {
        IssueDetailActivity detail = openFirstIssue();

        // Nothing changed: the close icon just leaves.
        EditIssueActivity edit = openEdit(detail);
        // android.R.id.home is the toolbar's close icon.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        // No dialog has been shown at all, so the unchanged form did not ask.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(edit.isFinishing());

        // Changed, then "No": leaves without saving.
        edit = openEdit(detail);
        choose(edit, R.id.issue_create_priority_container, PriorityChooserActivity.class, R.id.assignee_listview, "Lowest");
        shadowOf(edit).clickMenuItem(android.R.id.home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to save your changes?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the button posted, so the activity has finished before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        // Answering no returns RESULT_CANCELED, so the detail screen keeps its earlier priority.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        returnResult(edit, detail);
        assertEquals("High", text(detail, R.id.issue_priority));

        // Changed, then "Yes": saves and returns the edited issue.
        final EditIssueActivity saving = openEdit(detail);
        choose(saving, R.id.issue_create_priority_container, PriorityChooserActivity.class, R.id.assignee_listview, "Lowest");
        shadowOf(saving).clickMenuItem(android.R.id.home);
        // Yes saves first, so the wait is for the server's answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> saving.isFinishing());
        returnResult(saving, detail);
        assertEquals("Lowest", text(detail, R.id.issue_priority));
    }

    /** Alice's list starts with MOB-1; taps it. */
    private IssueDetailActivity openFirstIssue() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        mList = (RecyclerView) main.findViewById(R.id.issues_listview);
        // Rows appear once the first page of issues has loaded.
        waitFor(() -> mList.getChildCount() > 0);
        View row = mList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("MOB-1", ((TextView) row.findViewById(R.id.issue_key)).getText().toString());
        row.performClick();
        final IssueDetailActivity detail = next(main, IssueDetailActivity.class);
        // The detail views exist only after the issue has loaded.
        waitFor(() -> detail.findViewById(R.id.issue_summary) != null);
        return detail;
    }

    private EditIssueActivity openEdit(IssueDetailActivity detail) throws Exception {
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        final EditIssueActivity edit = next(detail, EditIssueActivity.class);
        // Shown once the form has loaded its data.
        waitFor(() -> edit.findViewById(R.id.create_issue_container).isShown());
        return edit;
    }
}
