/*
 * A list row that shows one priority's name and icon. Each constructor runs init, which injects
 * the shared image loader and inflates the row layout into this FrameLayout; bindData then fills
 * the two views from a JiraPriority.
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
import com.ixnenix.jira.model.JiraPriority;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class PriorityRowView extends FrameLayout {

    @Inject
    JiraImageLoader mImageLoader;

    private Context mContext;
    private TextView mName;
    private NetworkImageView mIcon;

    public PriorityRowView(Context context) {
        super(context);
        init(context);
    }

    public PriorityRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriorityRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bindData(JiraPriority data) {
        mName.setText(data.name);
        // NetworkImageView fetches the icon through the injected loader, so the injection in init
        // has to happen before any bindData call.
        mIcon.setImageUrl(data.iconUrl, mImageLoader);
    }

    private void init(Context context) {
        JiraApplication.getInstance().inject(this);
        mContext = context;
        // Passing this as root attaches the layout to this view, and the returned view is this
        // same FrameLayout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.issue_type_row_view, this);
        mName = (TextView) v.findViewById(R.id.issue_type_row_view_name);
        mIcon = (NetworkImageView) v.findViewById(R.id.issue_type_row_view_icon);
    }
}
