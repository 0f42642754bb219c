/*
 * A Fragment subclass that adds nothing to the support-library Fragment.
 */
package com.ixnenix.jira.base;

import android.support.v4.app.Fragment;

public class JiraFragment extends Fragment {
}
