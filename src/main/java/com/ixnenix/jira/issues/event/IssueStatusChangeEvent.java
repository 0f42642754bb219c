/*
 * Holds one Issue, set at construction and read back through getIssue, to be passed around as an
 * event.
 */
package com.ixnenix.jira.issues.event;

import com.ixnenix.jira.model.Issue;

public class IssueStatusChangeEvent {
  private Issue mIssue;

  public IssueStatusChangeEvent(Issue issue) {
    mIssue = issue;
  }

  public Issue getIssue() {
    return mIssue;
  }
}
