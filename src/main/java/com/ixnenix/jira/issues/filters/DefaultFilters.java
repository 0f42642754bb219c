/*
 * Holds four built-in filters and hands them out by fixed position. Each filter has a negative
 * string id, a name, an empty description and a JQL query.
 */
package com.ixnenix.jira.issues.filters;

import com.ixnenix.jira.model.JiraFilter;

public class DefaultFilters {
  private static JiraFilter[] mDefaultFilters = {
      new JiraFilter("-1", "My Open Issues", "", "assignee = 'currentUser()' AND " +
          "resolution = Unresolved ORDER BY updatedDate DESC"),
      new JiraFilter("-2", "Reported By Me", "", "reporter = 'currentUser()' ORDER BY createdDate DESC"),
      new JiraFilter("-3", "Recently Viewed", "", "issuekey in issueHistory() ORDER BY lastViewed DESC"),
      new JiraFilter("-4", "All Issues", "", "ORDER BY createdDate DESC")
  };

  public static JiraFilter getMyOpenIssuesFilter() {
    return mDefaultFilters[0];
  }

  public static JiraFilter getRecentlyViewedFilter() { return mDefaultFilters[2]; }

  /**
   * Returns the shared static array itself, not a copy, so writing into it changes what the index
   * getters return.
   */
  public static JiraFilter[] getDefaultFilters() {
    return mDefaultFilters;
  }
}
