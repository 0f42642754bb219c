/*
 * Backs a RecyclerView of issue rows and requests the next page as the user scrolls. setData
 * replaces the list, appendData extends it and updateIssue swaps in an issue that has the same
 * key; each refreshes the whole list. When the row threshold positions before the end is bound and
 * more data exists, onBindViewHolder calls the load listener with the current count as offset. It
 * then clears mHasMore, so only one request goes out until setData or appendData sets the flag
 * again.
 */
package com.ixnenix.jira.issues;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.model.Issue;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.IssueVH> {

  private final Context mContext;
  private List<Issue> mIssues;
  private final LoadMoreListener mLoadListener;
  /**
   * Distance in rows from the end of the list at which the next page is requested.
   */
  private final int mLoadMoreThreshold;
  private boolean mHasMore;
  private final IssueDetailHeaderView.AttachmentClickListener mAttachmentClickListener;

  public interface LoadMoreListener {

    void loadMore(int offset);
  }

  public IssueListAdapter(Context context, int threshold, LoadMoreListener listener,
                          IssueDetailHeaderView.AttachmentClickListener attachmentClickListener) {
    mContext = context;
    mLoadListener = listener;
    mLoadMoreThreshold = threshold;
    mAttachmentClickListener = attachmentClickListener;
    mIssues = Lists.newArrayList();
  }

  public void setData(Issue[] issues, boolean hasMore) {
    mIssues = Lists.newArrayList(issues);
    mHasMore = hasMore;
    notifyDataSetChanged();
  }

  public void appendData(Issue[] issues, boolean hasMore) {
    mIssues.addAll(Lists.newArrayList(issues));
    mHasMore = hasMore;
    notifyDataSetChanged();
  }

  /**
   * Builds a new list in which every entry with a matching key is replaced; an unknown key leaves
   * the contents as they were.
   */
  public void updateIssue(Issue issue) {
    List<Issue> newIssues = Lists.newArrayList();
    for (Issue i : mIssues) {
      if (StringUtils.equals(i.key, issue.key)) {
        newIssues.add(issue);
      } else {
        newIssues.add(i);
      }
    }
    mIssues = newIssues;
    notifyDataSetChanged();
  }

  class IssueVH extends RecyclerView.ViewHolder {

    /**
     * The base class keeps a strong reference in itemView, so this weak reference stays valid
     * while the holder lives.
     */
    private final WeakReference<IssueRowView> viewRef;

    public IssueVH(IssueRowView itemView) {
      super(itemView);
      viewRef = new WeakReference<IssueRowView>(itemView);
    }

    public void bindData(final Issue issue) {
      viewRef.get().bindData(issue);
      viewRef.get().setAttachmentClickListener(mAttachmentClickListener);
      viewRef.get().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          JiraApplication.getInstance().logEvent("issue_row_tapped");
          // The tapped row view is passed to the detail screen along with the issue.
          IssueDetailActivity.launchActivity(mContext, issue, viewRef.get());
        }
      });
    }
  }

  @Override
  public IssueVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new IssueVH(new IssueRowView(mContext));
  }

  @Override
  public void onBindViewHolder(IssueVH holder, int position) {
    holder.bindData(mIssues.get(position));
    // E.g. 50 items with threshold 5: binding position 45 calls loadMore(50).
    if (mLoadListener != null && mHasMore && getItemCount() - mLoadMoreThreshold == position) {
      mLoadListener.loadMore(getItemCount());
      mHasMore = false;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    return mIssues.size();
  }
}
