/*
 * Opens the custom-field chooser straight through its static launchActivity with two allowed
 * values, a title and true as the last argument. It then checks the rows the chooser shows and
 * that both values can be checked at once. The main activity only serves as the caller that starts
 * it.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.Gson;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraFieldAllowedValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomFieldChooserTest extends IssueFormTestCase {

    @Test
    public void listsTheAllowedValuesItIsGiven() throws Exception {
        JiraMainActivity main = startMain();
        // Request code 1 is not checked here; the next test follows a request code through.
        CustomFieldChooserActivity.launchActivity(main, 1, phoneAndTablet(), "Affected Platforms", true);

        CustomFieldChooserActivity chooser = next(main, CustomFieldChooserActivity.class);
        assertEquals("Affected Platforms", chooser.getSupportActionBar().getTitle());
        ListView list = (ListView) chooser.findViewById(R.id.assignee_listview);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof CustomFieldRowView);
        assertEquals("|Phone|", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("|Tablet|", texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void takesSeveralValuesAndAnswersTheCallersRequest() throws Exception {
        JiraMainActivity main = startMain();
        CustomFieldChooserActivity.launchActivity(main, 9, phoneAndTablet(), "Affected Platforms", true);
        // Peeking leaves the started intent in place, so next() can still start the chooser from
        // it.
        assertEquals(9, shadowOf(main).peekNextStartedActivityForResult().requestCode);

        CustomFieldChooserActivity chooser = next(main, CustomFieldChooserActivity.class);
        pick(chooser, R.id.assignee_listview, "Phone");
        pick(chooser, R.id.assignee_listview, "Tablet");
        // With true passed at launch, both picks stay checked rather than the second replacing the
        // first.
        assertEquals(2, ((ListView) chooser.findViewById(R.id.assignee_listview)).getCheckedItemCount());
    }

    private JiraMainActivity startMain() {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        return Robolectric.buildActivity(JiraMainActivity.class).setup().get();
    }

    /**
     * Gson reads the two values from JSON; they are copied into an ArrayList because that is the
     * list type launchActivity takes.
     */
    private static ArrayList<JiraFieldAllowedValue> phoneAndTablet() {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":\"10200\",\"value\":\"Phone\"},{\"id\":\"10201\",\"value\":\"Tablet\"}]",
                JiraFieldAllowedValue[].class)));
    }
}
