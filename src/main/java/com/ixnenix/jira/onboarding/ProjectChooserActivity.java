/*
 * Hosts a project-picking fragment in one of two modes, chosen by a boolean intent extra. Without
 * the extra, the multi-select ProjectChooserFragment is shown with a save action, and that action
 * opens JiraMainActivity once the application holds at least one chosen project. With the extra,
 * the activity is started for a result and shows a SingleProjectChooserFragment with no save
 * action. A listener then returns the tapped project as a result extra and finishes. The mode is
 * read in onCreate, before onCreateOptionsMenu relies on it.
 */
package com.ixnenix.jira.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraProject;

public class ProjectChooserActivity extends ActionBarActivity {

    /**
     * Result-intent key under which the picked JiraProject is returned in single-project mode.
     */
    public static final String CHOSEN_PROJECT_EXTRA_KEY = "chosenProjectExtraKey";
    /**
     * Boolean extra that switches to single-project mode; only the requestCode overload of
     * launchActivity sets it.
     */
    public static final String IS_SINGLE_PROJECT_EXTRA_KEY = "isSingleProjectExtraKey";

    private ProjectChooserFragment mFragment;
    private boolean mIsSingleProject = false;

    /**
     * Starts multi-select mode; the intent carries no extras, so mIsSingleProject stays false.
     */
    public static void launchActivity(Context context, JiraProject[] projects) {
        Intent intent = new Intent(context, ProjectChooserActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts single-project mode for a result: a tap returns RESULT_OK with the project under
     * CHOSEN_PROJECT_EXTRA_KEY, while leaving via up or back sets no result here.
     */
    public static void launchActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ProjectChooserActivity.class);
        intent.putExtra(IS_SINGLE_PROJECT_EXTRA_KEY, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JiraApplication.getInstance().inject(this);
        setContentView(R.layout.activity_project_chooser);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mIsSingleProject = getIntent().getBooleanExtra(IS_SINGLE_PROJECT_EXTRA_KEY, false);
        // A recreated activity gets its fragment back from the fragment manager.
        ProjectChooserFragment restored = (ProjectChooserFragment) getSupportFragmentManager()
                .findFragmentById(R.id.project_chooser_container);
        if (mIsSingleProject) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mFragment = restored != null ? restored : SingleProjectChooserFragment.newInstance();
            // The fragment's listener list is a plain field that is not saved with it, so the
            // listener is attached on every onCreate, including when the fragment was restored
            // after recreation.
            mFragment.addListener(new ProjectChooserFragment.FinishListener() {
                @Override
                public void projectChosen(JiraProject project) {
                    Intent data = new Intent();
                    data.putExtra(CHOSEN_PROJECT_EXTRA_KEY, project);
                    setResult(Activity.RESULT_OK, data);
                    // setResult runs before finish so the caller receives the chosen project.
                    ProjectChooserActivity.this.finish();
                }
            });
        } else {
            mFragment = restored != null ? restored : ProjectChooserFragment.newInstance();
        }

        // Adding only when nothing was restored keeps a second fragment from stacking in the
        // container after recreation.
        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.project_chooser_container, mFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch except default counts as handled; unknown items fall through to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is treated as back, so in single-project mode the caller gets no result data.
                onBackPressed();
                break;
            case R.id.action_save:
                JiraApplication.getInstance().logEvent("project_chooser_save_button_tapped");
                // The chosen list lives in the application and is updated by the fragment's click
                // listener, so this check sees every toggle made so far.
                if ((JiraApplication.getInstance().getChosenProjects().isEmpty())) {
                    Toast.makeText(this, "You must select at least one project to continue",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the main screen on top of this one; this activity is not finished
                    // here.
                    JiraMainActivity.launchActivity(this);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action exists only in multi-select mode, because single-project mode finishes
        // as soon as a project is tapped.
        if (!mIsSingleProject) {
            getMenuInflater().inflate(R.menu.save_action_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
