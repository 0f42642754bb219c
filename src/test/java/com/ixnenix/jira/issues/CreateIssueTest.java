/*
 * Exercises the create-issue form opened from the main list's add menu item: loading its metadata,
 * filling fields through their chooser activities and the text composer, the order of
 * required-field checks, a server refusal and a load failure. Network timing is controlled by
 * stopping and starting volley's RequestQueue, so loading states can be asserted before responses
 * arrive. A second visit to the issue type and priority choosers is checked to show stored rows at
 * once. requireOnServer changes the test server's data through reflection before the form loads.
 */
package com.ixnenix.jira.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.CreateMetadata;
import com.ixnenix.jira.onboarding.ProjectChooserActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CreateIssueTest extends IssueFormTestCase {

    @Test
    public void createsAnIssueThroughItsChoosersAndAnnouncesItInTheList() throws Exception {
        JiraMainActivity main = startList();
        // Stopping this queue before the form opens holds its responses back, which is what lets
        // the loader be seen below.
        RequestQueue queue = queueOf(main);
        queue.stop();
        shadowOf(main).clickMenuItem(R.id.action_add);
        final CreateIssueActivity create = next(main, CreateIssueActivity.class);
        assertTrue(create.findViewById(R.id.create_issue_loader).isShown());
        assertFalse(create.findViewById(R.id.create_issue_container).isShown());
        queue.start();
        waitFor(() -> create.findViewById(R.id.create_issue_container).isShown());
        assertFalse(create.findViewById(R.id.create_issue_loader).isShown());
        // Type choices depend on the project, so the type field takes no clicks until a project is
        // chosen, as checked after the project pick.
        assertFalse(create.findViewById(R.id.issue_create_type_container).hasOnClickListeners());

        choose(create, R.id.issue_create_project, ProjectChooserActivity.class, R.id.project_grid, "Mobile App");
        assertEquals("Mobile App", text(create, R.id.issue_create_project));
        assertTrue(create.findViewById(R.id.issue_create_type_container).hasOnClickListeners());
        choose(create, R.id.issue_create_type_container, IssueTypeChooserActivity.class, R.id.assignee_listview, "Bug");
        choose(create, R.id.issue_create_priority_container, PriorityChooserActivity.class, R.id.assignee_listview, "High");
        choose(create, R.id.issue_create_assignee_container, AssigneeChooserActivity.class, R.id.assignee_listview, "Bob Brown");
        choose(create, R.id.issue_create_components, ComponentChooserActivity.class, R.id.assignee_listview, "Android", "iOS");
        choose(create, R.id.issue_create_fix_versions, FixVersionsChooserActivity.class, R.id.fix_versions_container, "1.1");
        // compose hands back the composer activity, whose heading names the field being edited.
        assertEquals("Summary", text(compose(create, R.id.issue_create_summary, "Crash on rotate"), R.id.text_composer_title));
        // The chooser returns its picks in hash order.
        assertEquals(Sets.newHashSet("Android", "iOS"), Sets.newHashSet(text(create, R.id.issue_create_components).split(", ")));

        create.findViewById(R.id.issue_create_button).performClick();
        // The activity finishes only once the server has accepted the issue.
        waitFor(() -> create.isFinishing());
        returnResult(create, main);
        TextView header = (TextView) main.findViewById(R.id.issues_header);
        assertTrue(header.isShown());
        // The header names the key the server gave the new issue, and tapping it opens that issue.
        assertEquals("You have successfully created MOB-46. Tap here to open the details.", header.getText().toString());
        header.performClick();
        final IssueDetailActivity detail = next(main, IssueDetailActivity.class);
        // The summary view is there only after the issue has loaded.
        waitFor(() -> detail.findViewById(R.id.issue_summary) != null);
        assertEquals("MOB-46", detail.getSupportActionBar().getTitle());
        assertEquals("Crash on rotate", text(detail, R.id.issue_summary));
        assertEquals("Bug", text(detail, R.id.issue_type));
        assertEquals("High", text(detail, R.id.issue_priority));
        assertEquals("Bob Brown", text(detail, R.id.issue_assignee));
        assertEquals("1.1", text(detail, R.id.issue_fix_versions));
    }

    @Test
    public void checksRequiredFieldsInOrderBeforeSendingAnything() throws Exception {
        // Marking assignee as required before the form loads adds its check, which comes after the
        // project and before the type.
        requireOnServer("assignee");
        CreateIssueActivity create = openCreate(startList());
        TextView button = (TextView) create.findViewById(R.id.issue_create_button);

        button.performClick();
        // Each click reports only the first missing field, so fixing them one by one reveals the
        // checking order.
        assertEquals("You must select a project.", ShadowToast.getTextOfLatestToast());
        choose(create, R.id.issue_create_project, ProjectChooserActivity.class, R.id.project_grid, "Mobile App");
        button.performClick();
        assertEquals("You must choose an assignee", ShadowToast.getTextOfLatestToast());
        choose(create, R.id.issue_create_assignee_container, AssigneeChooserActivity.class, R.id.assignee_listview, "Carol Chen");
        button.performClick();
        assertEquals("You must choose a type", ShadowToast.getTextOfLatestToast());
        choose(create, R.id.issue_create_type_container, IssueTypeChooserActivity.class, R.id.assignee_listview, "Task");
        button.performClick();
        assertEquals("You must write a summary", ShadowToast.getTextOfLatestToast());
        // The button kept its label and the form is still open: nothing was sent.
        assertEquals("Create", button.getText().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void showsTheServersRefusalAndLetsTheUserTryAgain() throws Exception {
        CreateIssueActivity create = openCreate(startList());
        choose(create, R.id.issue_create_project, ProjectChooserActivity.class, R.id.project_grid, "Mobile App");
        // A sub-task needs a parent issue, which this form never sets, so the server refuses it.
        choose(create, R.id.issue_create_type_container, IssueTypeChooserActivity.class, R.id.assignee_listview, "Sub-task");
        compose(create, R.id.issue_create_summary, "Orphan");

        final TextView button = (TextView) create.findViewById(R.id.issue_create_button);
        button.performClick();
        // The label changes as soon as the request goes out; the button is enabled again when it
        // returns, which the wait below tracks.
        assertEquals("Creating...", button.getText().toString());
        waitFor(() -> button.isEnabled());
        // The toast carries the server's error text; it is also passed as the failure message to
        // show what came back.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("parent issue key or id not specified"));
        assertEquals("Create", button.getText().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void saysWhyTheFormCouldNotLoad() throws Exception {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        // The server is stopped first, and the form is built directly rather than opened from the
        // main list.
        server.stop();
        final CreateIssueActivity create = Robolectric.buildActivity(CreateIssueActivity.class).setup().get();
        // After the failure the form is still shown, and the toast gives the exception's own text.
        waitFor(() -> create.findViewById(R.id.create_issue_container).isShown());
        assertEquals("java.net.ConnectException: Connection refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredCheckSkipsAnIssueTypeWithoutFields() {
        // The first issue type has no fields object at all; isRequired must skip it and still find
        // summary required in the second.
        CreateMetadata metadata = new Gson().fromJson("{\"projects\":[{\"key\":\"MOB\",\"issuetypes\":"
                + "[{},{\"fields\":{\"summary\":{\"required\":true}}}]}]}", CreateMetadata.class);
        assertTrue(metadata.isRequired("MOB", "summary"));
    }

    @Test
    public void issueTypesAndPrioritiesShowAtOnceTheNextTime() throws Exception {
        JiraMainActivity main = startList();
        CreateIssueActivity create = openCreate(main);
        choose(create, R.id.issue_create_project, ProjectChooserActivity.class, R.id.project_grid, "Mobile App");
        // The counts are how many issue types and priorities the server lists for the chosen
        // project.
        showsStoredListAtOnce(create, R.id.issue_create_type_container, IssueTypeChooserActivity.class, queueOf(main), 4);
        showsStoredListAtOnce(create, R.id.issue_create_priority_container, PriorityChooserActivity.class, queueOf(main), 5);
    }

    /**
     * Opens one field's chooser twice with the queue stopped each time: the first visit has to
     * wait for the fetch, the second must show the stored rows before any response can arrive.
     */
    private void showsStoredListAtOnce(Activity form, int field, Class<? extends Activity> chooser,
                                       RequestQueue queue, int rows) throws Exception {
        // First time: nothing stored, the loader shows until the server answers.
        queue.stop();
        form.findViewById(field).performClick();
        final Activity first = next(form, chooser);
        assertTrue(first.findViewById(R.id.assignee_loader).isShown());
        queue.start();
        waitFor(() -> first.findViewById(R.id.assignee_listview).isShown());
        // Closes the first chooser without picking anything.
        first.onBackPressed();
        // Next time: the stored list, before the server has answered.
        queue.stop();
        form.findViewById(field).performClick();
        Activity again = next(form, chooser);
        assertFalse(again.findViewById(R.id.assignee_loader).isShown());
        assertEquals(rows, ((AdapterView<?>) again.findViewById(R.id.assignee_listview)).getAdapter().getCount());
        // Started again so later requests in the test are served.
        queue.start();
    }

    private JiraMainActivity startList() {
        loggedInAs("alice", "alice-pw", "MOB", "WEB");
        return Robolectric.buildActivity(JiraMainActivity.class).setup().get();
    }

    /**
     * The container shows only once the form's metadata has loaded, so callers can start choosing
     * at once.
     */
    private CreateIssueActivity openCreate(JiraMainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_add);
        final CreateIssueActivity create = next(main, CreateIssueActivity.class);
        waitFor(() -> create.findViewById(R.id.create_issue_container).isShown());
        return create;
    }

    /** Makes the stand-in's metadata mark the field as required. */
    @SuppressWarnings("unchecked")
    private void requireOnServer(String field) throws Exception {
        // Follows a chain of private fields by reflection, each name looked up on the runtime
        // class of the value before it; getDeclaredField ignores inherited fields and throws
        // NoSuchFieldException if a name is absent. The last value is the list of required field
        // names, changed in place.
        Object value = server;
        for (String name : new String[] {"store", "seed", "fieldConfig", "required"}) {
            Field f = value.getClass().getDeclaredField(name);
            f.setAccessible(true);
            value = f.get(value);
        }
        ((List<String>) value).add(field);
    }
}
