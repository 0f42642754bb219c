/*
 * Builds an advanced search filter through the UI and follows its result back to the main list.
 * The floating button leads to ChooseFilterActivity and then to CreateFilterActivity. Each field
 * there opens its own chooser activity, whose result returnResult passes back before the test
 * checks the field's text. Saving asks for a name in a dialog. The saved filter then returns
 * through the filter chooser to the main list, which reloads with that filter's issues and name.
 * Helpers pick list rows by looking for a text anywhere inside each row's view tree.
 */
package com.ixnenix.jira.issues.search;

import static com.ixnenix.jira.issues.ChooseFilterTest.shownKeys;
import static com.ixnenix.jira.issues.ChooseFilterTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;
import com.ixnenix.jira.issues.AssigneeChooserActivity;
import com.ixnenix.jira.issues.ChooseFilterActivity;
import com.ixnenix.jira.issues.ComponentChooserActivity;
import com.ixnenix.jira.issues.FixVersionsChooserActivity;
import com.ixnenix.jira.issues.ResolutionChooserActivity;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.ui.FloatingActionButton;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateFilterTest extends JiraTestCase {

    @Test
    public void aBuiltFilterIsSavedAndShownInTheList() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        final JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        // All pages loaded first: a later load-more of this list would cancel the filter's query.
        waitFor(() -> shownKeys(main).size() == 28);
        // The floating button on the main list opens the filter chooser.
        main.findViewById(R.id.fab).performClick();
        ChooseFilterActivity chooser = next(main, ChooseFilterActivity.class);
        CreateFilterActivity create = openCreateFilter(chooser);

        create.findViewById(R.id.search_issue_assignee_container).performClick();
        AssigneeChooserActivity assignees = next(create, AssigneeChooserActivity.class);
        final ListView users = (ListView) assignees.findViewById(R.id.assignee_listview);
        waitFor(() -> users.getCount() == 4);
        ((EditText) assignees.findViewById(R.id.assignee_search_box)).setText("Ali");
        assertEquals(1, users.getCount());
        choose(assignees, users, "Alice Anders");
        // The chooser's result intent is handed to the create screen, which then shows the chosen
        // name in the assignee field.
        returnResult(assignees, create);
        assertEquals("Alice Anders", text(create, R.id.search_issue_assignee));

        create.findViewById(R.id.search_issue_fix_versions).performClick();
        FixVersionsChooserActivity versions = next(create, FixVersionsChooserActivity.class);
        final ListView versionList = (ListView) versions.findViewById(R.id.fix_versions_container);
        waitFor(() -> versionList.getCount() == 6);
        choose(versions, versionList, "1.1");
        returnResult(versions, create);
        assertEquals("1.1", text(create, R.id.search_issue_fix_versions));

        create.findViewById(R.id.search_issue_components).performClick();
        ComponentChooserActivity components = next(create, ComponentChooserActivity.class);
        final ListView componentList = (ListView) components.findViewById(R.id.assignee_listview);
        waitFor(() -> componentList.getCount() == 5);
        // Two texts are chosen in one pass, so this chooser takes several rows; the field joins
        // them with ", " in an order the test does not rely on, hence the set comparison below.
        choose(components, componentList, "Android", "Push Notifications");
        returnResult(components, create);
        assertEquals(new HashSet<String>(Arrays.asList("Android", "Push Notifications")),
                new HashSet<String>(Arrays.asList(text(create, R.id.search_issue_components).split(", "))));

        create.findViewById(R.id.search_issue_resolution).performClick();
        ResolutionChooserActivity resolutions = next(create, ResolutionChooserActivity.class);
        final ListView resolutionList = (ListView) resolutions.findViewById(R.id.assignee_listview);
        waitFor(() -> resolutionList.getCount() == 6);
        choose(resolutions, resolutionList, "Unresolved");
        returnResult(resolutions, create);
        assertEquals("Unresolved", text(create, R.id.search_issue_resolution));

        saveAs(create, "Alice 1.1 Android");
        // The new filter's result goes first to the filter chooser, then on to the main list.
        returnResult(create, chooser);
        returnResult(chooser, main);
        // Once the filter applies, the list holds exactly MOB-2 then MOB-1, in place of the 28
        // rows from before.
        waitFor(() -> shownKeys(main).equals(Arrays.asList("MOB-2", "MOB-1")));
        assertEquals("Alice 1.1 Android", title(main));
    }

    /** A failed save looks the name up in the favourites: found, it is returned; else a toast. */
    @Test
    public void aFailedSaveFallsBackToTheFavouriteOfThatName() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        // Built directly, with no field chosen, so only the save path is exercised.
        CreateFilterActivity create = Robolectric.buildActivity(CreateFilterActivity.class).setup().get();
        saveAs(create, "Android bugs");
        JiraFilter found = shadowOf(create).getResultIntent()
                .getParcelableExtra(CreateFilterActivity.ADVANCED_SEARCH_FILTER_DATA_KEY);
        // The id "10000" shows that the favourite already named "Android bugs" came back as the
        // result.
        assertEquals("10000", found.id);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        CreateFilterActivity unnamed = Robolectric.buildActivity(CreateFilterActivity.class).setup().get();
        // clickOk is used rather than saveAs, because this save must not finish the activity and
        // saveAs waits for exactly that.
        clickOk(unnamed, "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to create the filter", ShadowToast.getTextOfLatestToast());
        assertFalse(unnamed.isFinishing());
        // The save button stays visible, so the name can be entered again.
        assertEquals(View.VISIBLE, unnamed.findViewById(R.id.search_issue_save_button).getVisibility());
    }

    /**
     * The chooser's button is expected as the last child of its content view; the instanceof check
     * fails the test if another view sits there.
     */
    private CreateFilterActivity openCreateFilter(ChooseFilterActivity chooser) throws Exception {
        ViewGroup content = (ViewGroup) chooser.findViewById(android.R.id.content);
        View fab = content.getChildAt(content.getChildCount() - 1);
        assertTrue(fab instanceof FloatingActionButton);
        fab.performClick();
        return next(chooser, CreateFilterActivity.class);
    }

    /**
     * Saving finishes the activity asynchronously, so this returns only once it is finishing.
     */
    private void saveAs(final CreateFilterActivity create, String name) throws Exception {
        clickOk(create, name);
        waitFor(() -> create.isFinishing());
    }

    /**
     * Checks the dialog's title before typing, so a different dialog is caught instead of being
     * filled in.
     */
    private static void clickOk(CreateFilterActivity create, String name) {
        create.findViewById(R.id.search_issue_save_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name your filter:", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.input_filter_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the rows showing the texts, then the chooser's Save action. */
    private static void choose(Activity chooser, ListView list, String... rowTexts) {
        for (String rowText : rowTexts) {
            int i = 0;
            // getView builds a fresh row for position i rather than reading an on-screen child, so
            // rows outside the visible area are found as well.
            while (!shows(list.getAdapter().getView(i, null, list), rowText)) {
                // The pre-increment stops at the row count: with 6 rows and no match, i reaches 6
                // and the test fails with the missing text.
                if (++i == list.getCount()) {
                    throw new AssertionError("no row " + rowText);
                }
            }
            // The click goes to a fresh view of row i, using i as both position and id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Choosers apply their selection only through the Save menu action, so nothing is returned
        // until this click.
        shadowOf(chooser).clickMenuItem(R.id.action_save);
    }

    /**
     * Searches the view tree depth first. A TextView matches only on its whole text. A ViewGroup
     * matches if any child does. Any other view is false. For a row holding an ImageView and a
     * TextView "Android", the ImageView gives false and the TextView gives true.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
