/*
 * Screen that edits a piece of text and returns it to the caller. launchActivity starts it for a
 * result, with the text and a title as extras, and onCreate shows both and keeps the starting
 * text. Saving returns the current text under EDITED_TEXT_EXTRA_KEY with RESULT_OK and finishes.
 * Closing without saving finishes with no result set. The close button asks whether to save only
 * if the text differs from the starting text.
 */
package com.ixnenix.jira.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;

import org.apache.commons.lang3.StringUtils;

// Activity for entering and editing text
public class TextComposerActivity extends ActionBarActivity {

	/**
	 * Public because the caller reads the edited text from the result intent under this key.
	 */
	public static final String EDITED_TEXT_EXTRA_KEY = "editedTextExtraKey";

	private static final String TEXT_EXTRA_KEY = "textExtraKey";
	private static final String TITLE_EXTRA_KEY = "titleExtraKey";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_composer);
		
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mTitleView = (TextView)findViewById(R.id.text_composer_title);
        mTextAreaView = (EditText)findViewById(R.id.text_composer_text_area);
        
        setSupportActionBar(mToolbar);
        // Replaces the up arrow with a close icon; taps on it arrive as android.R.id.home in
        // onOptionsItemSelected.
        mToolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
        mTitleView.setText(getIntent().getStringExtra(TITLE_EXTRA_KEY));
        mTextAreaView.setText(getIntent().getStringExtra(TEXT_EXTRA_KEY));
        // Kept apart from the text area so onOptionsItemSelected can tell whether anything
        // changed.
        mOriginalText = getIntent().getStringExtra(TEXT_EXTRA_KEY);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            	JiraApplication.getInstance().logEvent("edit_cancel_button_tapped");
            	// If the start text was "abc" and the field now holds "abcd", the dialog appears;
            	// if the field is back to "abc", the activity closes at once.
            	if (!StringUtils.equals(mOriginalText, mTextAreaView.getText().toString())) {
	            	new AlertDialog.Builder(this)
	            	.setTitle("Confirm")
	            	.setMessage("Do you want to save your changes?")
	            	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JiraApplication.getInstance().logEvent("edit_cancel_button_tapped_yes");
							performSave();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							JiraApplication.getInstance().logEvent("edit_cancel_button_tapped_no");
							// No leaves without calling setResult, so the caller gets a cancelled
							// result with no data.
							onBackPressed();
						}
					})
					.show();
            	} else {
            		onBackPressed();
            	}
                break;
                
            case R.id.action_save:
            	JiraApplication.getInstance().logEvent("edit_save_button_tapped");
            	performSave();
            	break;
            	
            default:
                // Any other item goes to the superclass, whose answer is returned as the handled
                // flag.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.save_action_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	private void performSave() {
		Intent intent = new Intent();
        // The text is taken as it is now, empty if the field was cleared, and finish delivers it
        // to the activity that called launchActivity.
        intent.putExtra(EDITED_TEXT_EXTRA_KEY, mTextAreaView.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
	}
	
	public static void launchActivity(final Activity activity, final int requestCode, final String text, final String title) {
		Intent intent = new Intent(activity, TextComposerActivity.class);
		intent.putExtra(TEXT_EXTRA_KEY, text);
		intent.putExtra(TITLE_EXTRA_KEY, title);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private String mOriginalText;
	private Toolbar mToolbar;
	private EditText mTextAreaView;
	private TextView mTitleView;
}
