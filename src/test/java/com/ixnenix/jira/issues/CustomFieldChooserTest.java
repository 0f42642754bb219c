package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        JiraMainActivity main = Robolectric.buildActivity(JiraMainActivity.class).setup().get();
        JiraFieldAllowedValue[] values = new Gson().fromJson(
                "[{\"id\":\"10200\",\"value\":\"Phone\"},{\"id\":\"10201\",\"value\":\"Tablet\"}]",
                JiraFieldAllowedValue[].class);
        CustomFieldChooserActivity.launchActivity(main, new ArrayList<>(Arrays.asList(values)), "Affected Platforms", true);

        CustomFieldChooserActivity chooser = next(main, CustomFieldChooserActivity.class);
        assertEquals("Affected Platforms", chooser.getSupportActionBar().getTitle());
        ListView list = (ListView) chooser.findViewById(R.id.assignee_listview);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof CustomFieldRowView);
        assertEquals("|Phone|", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("|Tablet|", texts(list.getAdapter().getView(1, null, list)));
    }
}
