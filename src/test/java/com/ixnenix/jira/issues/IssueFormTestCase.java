package com.ixnenix.jira.issues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.JiraTestCase;
import com.ixnenix.jira.R;
import com.ixnenix.jira.ui.TextComposerActivity;

/** Steps shared by the create and edit tests: choosers, the text composer and their results. */
abstract class IssueFormTestCase extends JiraTestCase {

    /** The app's one request queue; stopping it holds requests back until it starts again. */
    static RequestQueue queueOf(JiraMainActivity main) {
        return ((JiraIssuesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).mRequestQueue;
    }

    /**
     * Taps the field, taps the rows in the chooser it opens (then Save, if the chooser takes more
     * than one) and hands the result back.
     */
    void choose(Activity form, int field, Class<? extends Activity> chooser, int list, String... rows) throws Exception {
        form.findViewById(field).performClick();
        Activity started = next(form, chooser);
        for (String row : rows) {
            pick(started, list, row);
        }
        if (!started.isFinishing()) {
            shadowOf(started).clickMenuItem(R.id.action_save);
        }
        returnResult(started, form);
    }

    /** Taps the field, writes the text in the composer it opens and saves; returns the composer. */
    TextComposerActivity compose(Activity form, int field, String text) throws Exception {
        form.findViewById(field).performClick();
        TextComposerActivity composer = next(form, TextComposerActivity.class);
        ((EditText) composer.findViewById(R.id.text_composer_text_area)).setText(text);
        shadowOf(composer).clickMenuItem(R.id.action_save);
        returnResult(composer, form);
        return composer;
    }

    /** Waits for the list to show a row with the text and taps it. */
    void pick(Activity activity, int listId, final String rowText) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        waitFor(() -> position(list, rowText) >= 0);
        int position = position(list, rowText);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int position(AdapterView<?> list, String rowText) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("|" + rowText + "|")) {
                return i;
            }
        }
        return -1;
    }

    /** The texts a view shows, each between bars: "|Phone|". */
    static String texts(View v) {
        if (v instanceof TextView) {
            return "|" + ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
