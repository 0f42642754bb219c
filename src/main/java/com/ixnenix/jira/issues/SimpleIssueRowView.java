/*
 * A list row that sums up one issue by its type icon, summary and status name. init injects the
 * image loader and inflates the row layout, and bindData fills the three views.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class SimpleIssueRowView extends FrameLayout {

    @Inject
    JiraImageLoader mImageLoader;

    private Context mContext;

    private NetworkImageView mIconView;
    private TextView mSummaryView;
    private TextView mStatusView;

    /**
     * This is the only constructor, so the view cannot be inflated from layout XML, which needs a
     * (Context, AttributeSet) constructor.
     */
    public SimpleIssueRowView(Context context) {
        super(context);
        init(context);
    }

    public void bindData(Issue issue) {
        // The icon URL comes from the issue's type rather than from the issue itself, and it loads
        // through the loader that init injected.
        mIconView.setImageUrl(issue.getIssueType().iconUrl, mImageLoader);
        mSummaryView.setText(issue.getSummary());
        mStatusView.setText(issue.getStatus().name);
    }

    private void init(Context context) {
        mContext = context;
        JiraApplication.getInstance().inject(this);
        View v = LayoutInflater.from(mContext).inflate(R.layout.simple_issue_row_view, this);

        mIconView = (NetworkImageView) v.findViewById(R.id.issue_row_view_icon);
        mSummaryView = (TextView) v.findViewById(R.id.issue_row_view_summary);
        mStatusView = (TextView) v.findViewById(R.id.issue_row_view_status);
    }
}
