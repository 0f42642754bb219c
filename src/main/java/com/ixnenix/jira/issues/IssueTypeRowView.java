/*
 * A list row that shows an issue type's name and icon. Every constructor calls init, which injects
 * the image loader and inflates the row layout into this view. bindData then sets the name and
 * loads the icon URL through that loader, and it can be called again when the row is reused for
 * another type.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraIssueType;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class IssueTypeRowView extends FrameLayout {

    private Context mContext;
    private TextView mName;
    private NetworkImageView mIcon;

    @Inject JiraImageLoader mImageLoader;

    public IssueTypeRowView(Context context) {
        super(context);
        init(context);
    }

    public IssueTypeRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IssueTypeRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindData(JiraIssueType issueType) {
        mName.setText(issueType.name);
        mIcon.setImageUrl(issueType.iconUrl, mImageLoader);
    }

    private void init(Context context) {
        // Injection comes first, so mImageLoader is set before any bindData call passes it to the
        // icon.
        JiraApplication.getInstance().inject(this);

        mContext = context;
        // With a non-null root and no attachToRoot argument, the layout is attached to this view
        // and this view is returned, so v is this.
        View v = LayoutInflater.from(mContext).inflate(R.layout.issue_type_row_view, this);
        mName = (TextView) v.findViewById(R.id.issue_type_row_view_name);
        mIcon = (NetworkImageView) v.findViewById(R.id.issue_type_row_view_icon);
    }
}
