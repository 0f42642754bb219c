/*
 * A list row that shows one issue's key, summary, status name and icon, issue-type icon, coloured
 * label chips and image-attachment thumbnails. The constructor injects the image loader, inflates
 * the layout into itself and caches the child views and pixel sizes. bindData then clears and
 * rebuilds the label and attachment children from an Issue, so a reused row shows only the latest
 * issue. A thumbnail tap goes to the listener from setAttachmentClickListener, with the attachment
 * list and the thumbnail's index.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.ui.FlowLayout;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class IssueRowView extends FrameLayout {

    private TextView mKey;
    private TextView mSummary;
    private TextView mStatus;
    private NetworkImageView mStatusIcon;
    private NetworkImageView mIssueTypeIcon;
    private FlowLayout mLabelLayout;
    private ViewGroup mAttachmentContainer;
    private ViewGroup mAttachmentParentLayout;

    private Context mContext;
    private int mTenDp;
    private int mFiveDp;
    private int mTwoDp;

    /**
     * Null until setAttachmentClickListener is called, and thumbnail taps are ignored while it is
     * null.
     */
    private IssueDetailHeaderView.AttachmentClickListener mListener;

    /**
     * Backgrounds are cycled by label index, so a seventh label reuses the first colour.
     */
    private static final int[] LABEL_COLORS = new int[]{
            R.drawable.label_rounded_corners_bg1,
            R.drawable.label_rounded_corners_bg2,
            R.drawable.label_rounded_corners_bg3,
            R.drawable.label_rounded_corners_bg4,
            R.drawable.label_rounded_corners_bg5,
            R.drawable.label_rounded_corners_bg6
    };

    @Inject JiraImageLoader mImageLoader;

    public IssueRowView(Context context) {
        this(context, null);
    }

    public IssueRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IssueRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Injection must happen before bindData, which hands mImageLoader to each
        // NetworkImageView. Because attachToRoot is true, v is this view itself.
        JiraApplication.getInstance().inject(this);
        View v = LayoutInflater.from(context).inflate(R.layout.issue_row_view, this, true);
        mKey = (TextView) v.findViewById(R.id.issue_key);
        mSummary = (TextView) v.findViewById(R.id.issue_summary);
        mStatus = (TextView) v.findViewById(R.id.issue_status);
        mStatusIcon = (NetworkImageView) v.findViewById(R.id.issue_status_icon);
        mIssueTypeIcon = (NetworkImageView) v.findViewById(R.id.issue_status_issue_type_icon);
        mLabelLayout = (FlowLayout) v.findViewById(R.id.issue_labels);
        mAttachmentContainer = (ViewGroup) v.findViewById(R.id.issue_attachment_container);
        mAttachmentParentLayout = (ViewGroup) v.findViewById(R.id.issue_attachment_layout);

        // Converts 10, 5 and 2 dp to pixels for the screen density, e.g. 10 dp at density 2.0
        // gives 20 px. The int cast drops any fraction.
        mTenDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mFiveDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mTwoDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void bindData(final Issue issue) {
        mKey.setText(issue.key);
        mSummary.setText(issue.getSummary());

        mStatus.setText(issue.getStatus().name);
        mStatusIcon.setImageUrl(issue.getStatus().iconUrl, mImageLoader);
        mIssueTypeIcon.setImageUrl(issue.getIssueType().iconUrl, mImageLoader);

        // Without this, chips from an earlier bind would pile up when the row is reused.
        mLabelLayout.removeAllViews();
        if (issue.getLabels() != null && !issue.getLabels().isEmpty()) {
            mLabelLayout.setVisibility(VISIBLE);
            int position = 0;
            for (String label : issue.getLabels()) {
                TextView v = new TextView(mContext);
                v.setText(label);
                v.setPadding(mTenDp, mTwoDp, mTenDp, mTwoDp);
                // For example, labels 0 to 5 take colours 1 to 6, and label 6 gives 6 % 6 = 0, so
                // it wraps back to the first colour.
                v.setBackgroundResource(LABEL_COLORS[position++ % LABEL_COLORS.length]);
                v.setTextColor(getResources().getColor(R.color.white));
                v.setTypeface(null, Typeface.BOLD);
                v.setLayoutParams(new FlowLayout.LayoutParams(mFiveDp, mFiveDp));
                mLabelLayout.addView(v);
            }
        } else {
            mLabelLayout.setVisibility(GONE);
        }

        mAttachmentContainer.removeAllViews();

        int position = 0;
        // getAttachments() must not be null, since it is iterated here and checked for emptiness
        // below.
        for (Attachment attachment : issue.getAttachments()) {
            // Copied into a final local so the click listener keeps this thumbnail's index.
            // position only advances for image attachments, so for [pdf, png] the png is reported
            // as index 0.
            final int attachmentPosition = position;
            // Case-insensitive substring match, so "image/png" and "IMAGE/JPEG" both pass. Any
            // other attachment gets no view.
            if (StringUtils.containsIgnoreCase(attachment.mimeType, "image")) {
                final NetworkImageView image = new NetworkImageView(mContext);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                image.setPadding(mFiveDp, mFiveDp, mFiveDp, mFiveDp);
                image.setLayoutParams(params);
                image.setImageUrl(attachment.thumbnail, mImageLoader);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClicked(image, issue.getAttachments(), attachmentPosition);
                        }
                    }
                });
                mAttachmentContainer.addView(image);
                // A 5 dp blank view follows each thumbnail to keep them apart.
                mAttachmentContainer.addView(buildSpacer());
                position++;
            }
        }

        // A fresh listener replaces the previous one on every bind. Each ACTION_UP it receives is
        // consumed and turned into performClick() on this whole row, while any other action
        // returns false. mTouchUp is set and cleared within the same call, so it carries nothing
        // between events.
        mAttachmentParentLayout.setOnTouchListener(new OnTouchListener() {
            private boolean mTouchUp;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTouchUp = true;
                } else {
                    mTouchUp = false;
                }
                if (mTouchUp) {
                    mTouchUp = false;
                    performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Hidden only when there are no attachments. If every attachment is a non-image, the strip
        // stays visible but empty.
        mAttachmentParentLayout.setVisibility(issue.getAttachments().isEmpty() ? GONE : VISIBLE);
    }

    public void setAttachmentClickListener(IssueDetailHeaderView.AttachmentClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds a 5 by 5 dp empty view that serves as the gap between thumbnails.
     */
    private View buildSpacer() {
        View v = new View(mContext);
        v.setLayoutParams(new LayoutParams(mFiveDp, mFiveDp));
        return v;
    }

}
