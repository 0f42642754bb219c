/*
 * Grid cell showing a project's avatar, name and key, inflated into this FrameLayout by init from
 * every constructor. init injects mImageLoader first, so bindData can hand it to the
 * NetworkImageView that loads the large avatar URL. select toggles the selected state of the inner
 * container, which the layout can style.
 */
package com.ixnenix.jira.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

public class ProjectGridCellView extends FrameLayout {

    private Context mContext;
    private NetworkImageView mIcon;
    private TextView mProjectName;
    private TextView mProjectKey;
    private ViewGroup mContainer;

    @Inject JiraImageLoader mImageLoader;

    public ProjectGridCellView(Context context) {
        super(context);
        init(context);
    }

    public ProjectGridCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectGridCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bindData(JiraProject project) {
        // Reads avatarUrls.large directly, so the project must have avatarUrls set; setting a new
        // URL lets a recycled cell load the new image.
        mIcon.setImageUrl(project.avatarUrls.large, mImageLoader);
        mProjectName.setText(project.name);
        mProjectKey.setText(project.key);
    }

    public void select(boolean isSelected) {
        // The selected state is set on the inner container rather than on this FrameLayout.
        mContainer.setSelected(isSelected);
    }

    private void init(Context context) {
        mContext = context;
        // Injection runs before inflation so that mImageLoader is set before any bindData call.
        JiraApplication.getInstance().inject(this);
        // Inflating with this as the root attaches the layout's views as children of the cell.
        View v = LayoutInflater.from(mContext).inflate(R.layout.project_grid_cell_view, this);
        mIcon = (NetworkImageView) v.findViewById(R.id.project_avatar);
        mProjectName = (TextView) v.findViewById(R.id.project_name);
        mProjectKey = (TextView) v.findViewById(R.id.project_key);
        mContainer = (ViewGroup) v.findViewById(R.id.project_cell_container);
    }


}
