/*
 * Shows one issue comment as a list row with the author's avatar and name, the linkified body and
 * the creation date. The constructor injects the image loader and inflates the layout into this
 * FrameLayout, and bindData fills the child views. Because rows are reused, each bind collapses
 * the body to ten lines again. After layout it decides whether a "see more" label is needed, and a
 * click on that label expands the body once.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.common.DateHelper;
import com.ixnenix.jira.common.StringHelper;
import com.ixnenix.jira.model.IssueComment;
import com.ixnenix.jira.network.JiraImageLoader;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class IssueCommentRowView extends FrameLayout {
  private Context mContext;

@Inject
  JiraImageLoader mImageLoader;
  
  private NetworkImageView mImage;
  private TextView mName;
  private TextView mBody;
  private TextView mDate;
  private TextView mSeeMoreView;

public IssueCommentRowView(Context context) {
    this(context, null);
  }

  public IssueCommentRowView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IssueCommentRowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    // Injection comes first so mImageLoader is set before any bindData call hands it to the avatar
    // view.
    JiraApplication.getInstance().inject(this);
    View view = LayoutInflater.from(context).inflate(R.layout.issue_comment_row_view, this);
    mImage = (NetworkImageView) view.findViewById(R.id.issue_comment_image);
    mName = (TextView) view.findViewById(R.id.issue_comment_name);
    mBody = (TextView) view.findViewById(R.id.issue_comment_body);
    mDate = (TextView) view.findViewById(R.id.issue_comment_date);
    mSeeMoreView = (TextView) view.findViewById(R.id.issue_comment_see_more);
  }

  public void bindData(final IssueComment comment) {
    if (comment != null) {
      if (comment.author != null) {
        mName.setText(StringUtils.defaultIfEmpty(comment.author.displayName, ""));
        if (comment.author.avatarUrls != null && comment.author.avatarUrls.large != null) {
          mImage.setImageUrl(comment.author.avatarUrls.large, mImageLoader);
        }
      }
      if (comment.body != null) {
        // Only the first 2500 characters are linkified and shown, so a longer body never matches
        // the shown text in the check below and keeps its "see more" label.
        mBody.setText(StringHelper.linkify(comment.body.substring(0, Math.min(2500, comment.body.length())), mContext));
        mBody.setMovementMethod(LinkMovementMethod.getInstance());
      }
      if (comment.created != null) {
        mDate.setText(DateHelper.formatDate(comment.created));
      }

      // This is reset on every bind, since a reused row may still be expanded from an earlier
      // comment.
      mBody.setMaxLines(10);

      // Show "see more" only when the first lines don't already hold the whole comment
      mBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Removing itself first makes the check run once per bind, on the first draw after
          // layout.
          mBody.getViewTreeObserver().removeOnPreDrawListener (this);
          int start = mBody.getLayout().getLineStart(0);
          // Example: a 4-line body gives min(10, 4) - 1 = 3, so end reaches the end of the whole
          // text and the label is hidden; a 15-line body stops at line index 9, leaving text out,
          // so the label shows.
          int end = mBody.getLayout().getLineEnd(Math.min(10, mBody.getLineCount()) - 1);
          String displayedText = mBody.getText().toString().substring(start, end);
          mSeeMoreView.setVisibility(StringUtils.equals(displayedText, comment.body) ? View.GONE: View.VISIBLE);

          // Returning false skips this draw pass so the frame is drawn again with the label's new
          // visibility.
          return false;
        }
      });

      mSeeMoreView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mBody.setMaxLines(Integer.MAX_VALUE);
          mBody.requestLayout();

          mSeeMoreView.setVisibility(View.GONE);
          mSeeMoreView.setOnClickListener(null);
        }
      });
    }
  }
}
