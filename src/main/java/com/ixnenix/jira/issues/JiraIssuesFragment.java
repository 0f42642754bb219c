/*
 * Shows a paged list of issues for a JQL filter, with pull-to-refresh, search, a filter chooser
 * and issue creation launched from the action bar and the floating button. Every list load goes
 * through fetchIssues. It sets the title and starts a JqlMethod request. On success, the first
 * page replaces the adapter's data and is saved with the filter in DiskDataStore, while later
 * pages are appended. mCurrentFilter holds the filter of the last successful load and is reused
 * for refresh and paging; onCreate restores it from disk before onCreateView runs the first fetch.
 * performSearch routes a query to a per-project fetch, a single-issue fetch or a text query, and
 * issue status events from the Otto bus are passed to the adapter.
 */
package com.ixnenix.jira.issues;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.R;
import com.ixnenix.jira.api.issue.FetchIssueMethod;
import com.ixnenix.jira.api.search.JqlMethod;
import com.ixnenix.jira.api.search.JqlResponse;
import com.ixnenix.jira.data.CachedDataCallback;
import com.ixnenix.jira.data.DiskDataStore;
import com.ixnenix.jira.issues.event.IssueStatusChangeEvent;
import com.ixnenix.jira.issues.filters.DefaultFilters;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraFilter;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.ui.Gallery;

import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JiraIssuesFragment extends Fragment {

    private static final String TAG = JiraIssuesFragment.class.getCanonicalName();
    private static final String SCREEN_NAME = "issues_list";
    /**
     * Each request asks for this many issues, both for the first page and for every page that
     * loadMore requests.
     */
    private static final int ISSUE_PAGE_SIZE = 25;
    /**
     * Passed to IssueListAdapter together with the loadMore callback that fetches the next page.
     */
    private static final int ISSUE_LOAD_THRESHOLD = 5;
    /**
     * DiskDataStore key under which the filter of the last successful first-page load is saved and
     * read back in onCreate.
     */
    private static final String CURRENT_FILTER = "currentFilter";
    private static final int CHOOSE_FILTER_REQUEST_CODE = 1;
    private static final int CREATE_ISSUE_REQUEST_CODE = 2;
    @Inject
    RequestQueue mRequestQueue;
    @Inject
    Bus mBus;
    @Inject
    JiraImageLoader mImageLoader;
    private Activity mParentActivity;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private IssueListAdapter mAdapter;
    private TextView mEmptyText;
    private TextView mHeaderView;
    /**
     * Countdown of outstanding per-project requests during a numeric search. Both the success and
     * the error callbacks decrement it, so the combined result is shown once every project has
     * answered.
     */
    private int mNumProjectsLeftToSearch;
    private MenuItem mSearchActionMenuItem;
    /**
     * Null means the default "My Open Issues" filter. It is set only in the success path of
     * fetchIssues, so a failed filter change leaves the previous filter in place for refresh and
     * paging.
     */
    private JiraFilter mCurrentFilter;
    private AdView mAdView;
    private FloatingActionButton mFab;

    public static JiraIssuesFragment newInstance() {
        return new JiraIssuesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection must come before mBus.register, because mBus is one of the injected fields and
        // is null until then.
        JiraApplication.getInstance().inject(this);
        mBus.register(this);
        // Restoring the saved filter here means the first fetch in onCreateView reloads the last
        // filter that loaded instead of the default.
        if (DiskDataStore.getInstance(JiraApplication.getInstance()).contains(
                CURRENT_FILTER)) {
            mCurrentFilter = (JiraFilter) DiskDataStore.getInstance(
                    JiraApplication.getInstance()).getValue(CURRENT_FILTER,
                    JiraFilter.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the fragment receives bus events from
        // onCreate until onDestroy.
        mBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = JiraApplication.getInstance().getTracker();
        t.setScreenName(SCREEN_NAME);
        t.send(new HitBuilders.AppViewBuilder().build());
        JiraApplication.getInstance().getMixpanelApi().track(SCREEN_NAME, null);
        // mParentActivity is available here because onAttach runs before onResume.
        JiraApplication.getInstance().getMixpanelApi().getPeople().showSurveyIfAvailable(mParentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_jira_issues, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.issues_listview);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.issues_p2r);
        mHeaderView = (TextView) v.findViewById(R.id.issues_header);
        mEmptyText = (TextView) v.findViewById(R.id.issues_empty_text);
        mAdView = (AdView) v.findViewById(R.id.ad_view);
        mFab = (FloatingActionButton) v.findViewById(R.id.fab);

        // setupListView must run before fetchIssues, since the response and cache callbacks write
        // into mAdapter.
        setupAdView();
        setupListView();
        setupListeners();
        setupFAB();

        // With a null mCurrentFilter this loads the default "My Open Issues" JQL.
        fetchIssues(mCurrentFilter);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_jira_issues, menu);
        mSearchActionMenuItem = menu.findItem(R.id.action_search);

        SearchManager manager = (SearchManager) mParentActivity
                .getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(mSearchActionMenuItem);
        searchView
                .setSearchableInfo(manager.getSearchableInfo(mParentActivity
                        .getComponentName()));

        // Only a submitted query triggers work; typing alone does nothing because
        // onQueryTextChange returns false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A failure to build the analytics payload is ignored, and the search still runs.
                try {
                    JSONObject extraInfo = new JSONObject();
                    extraInfo.put("query", query);
                    JiraApplication.getInstance().logEvent("search_with_string", extraInfo);
                } catch (JSONException e) {}

                MenuItemCompat.collapseActionView(mSearchActionMenuItem);
                performSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        // The search item is only logged here; returning true marks the tap as consumed.
        if (id == R.id.action_search) {
            JiraApplication.getInstance().logEvent("search_issues_action_button_tapped");
            handled = true;
        } else if (id == R.id.action_add) {
            JiraApplication.getInstance().logEvent("add_issue_action_button_tapped");
            CreateIssueActivity.launchActivity(this, CREATE_ISSUE_REQUEST_CODE);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter returned by ChooseFilterActivity is loaded from index 0. mCurrentFilter
        // changes only if that load succeeds.
        if (requestCode == CHOOSE_FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            JiraFilter chosenFilter = data.getParcelableExtra(ChooseFilterActivity.CHOSEN_FILTER_DATA_KEY);
            fetchIssues(chosenFilter);
        } else if (requestCode == CREATE_ISSUE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A newly created issue is not inserted into the list; it is announced through the
            // tappable header.
            Issue createdIssue = data.getParcelableExtra(CreateIssueActivity.CREATED_ISSUE_DATA_KEY);
            showHeader(createdIssue);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = activity;
    }

    @Subscribe
    public void handleIssueStatusChangeEvent(IssueStatusChangeEvent event) {
        // Delivered by Otto for any IssueStatusChangeEvent posted while the fragment is
        // registered.
        mAdapter.updateIssue(event.getIssue());
    }

    /**
     * This is not a framework override. It returns true when it consumed the back press by
     * collapsing an expanded search view, and false so the caller can handle the press itself.
     */
    public boolean onBackPressed() {
        boolean handled;
        if (mSearchActionMenuItem != null && MenuItemCompat.isActionViewExpanded(mSearchActionMenuItem)) {
            MenuItemCompat.collapseActionView(mSearchActionMenuItem);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    private void setupAdView() {
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void setupListView() {
        // loadMore continues with mCurrentFilter, the filter of the last successful load, so
        // appended pages use the same query as the rows already shown.
        mAdapter = new IssueListAdapter(getActivity(), ISSUE_LOAD_THRESHOLD,
                new IssueListAdapter.LoadMoreListener() {
                    @Override
                    public void loadMore(int startIndex) {
                        fetchIssues(mCurrentFilter, startIndex,
                                ISSUE_PAGE_SIZE);
                    }
                }, new IssueDetailHeaderView.AttachmentClickListener() {
            @Override
            public void onItemClicked(View view, List<Attachment> attachments, int clickedIdx) {
                Gallery.launchActivity(mParentActivity, attachments, clickedIdx);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentActivity));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupListeners() {
        mRefreshLayout.setColorScheme(R.color.blue, R.color.blue,
                R.color.blue, R.color.blue);
        // A pull-to-refresh reloads the first page of the current filter, which replaces the list
        // contents.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JiraApplication.getInstance().logEvent("issue_list_pull_to_refreshed");
                fetchIssues(mCurrentFilter);
            }

        });
    }

    /**
     * Shortcut for the first page: start index 0 and one page of ISSUE_PAGE_SIZE issues.
     */
    private void fetchIssues(JiraFilter filter) {
        fetchIssues(filter, 0, ISSUE_PAGE_SIZE);
    }

    private void fetchIssues(final JiraFilter filter, final int startIndex,
                             final int fetchCount) {
        // If the fragment is detached, nothing happens: no title change, no spinner and no
        // request.
        if (getActivity() != null) {
            if (filter != null) {
                ((ActionBarActivity) getActivity()).getSupportActionBar()
                        .setTitle(filter.name);
            } else {
                ((ActionBarActivity) getActivity()).getSupportActionBar()
                        .setTitle("My Open Issues");
            }
            mRefreshLayout.setRefreshing(true);

            // The JQL comes from the default open-issues filter when filter is null, otherwise
            // from the filter. Either way it passes through massageJql before the request is
            // built.
            JqlMethod method = new JqlMethod(mRequestQueue, startIndex, fetchCount, filter == null ? massageJql(DefaultFilters.getMyOpenIssuesFilter().jql) : massageJql(filter.jql), new Response.Listener<JqlResponse>() {
                @Override
                public void onResponse(JqlResponse response) {
                    // A null response leaves the adapter, mCurrentFilter and the disk cache
                    // unchanged.
                    if (response == null) {
                        Toast.makeText(mParentActivity,
                                "Unable to get details. Please try again",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The fallback runs only for a null filter. The recursive call passes the
                    // non-null recently-viewed filter, so it cannot trigger itself again, and that
                    // filter becomes mCurrentFilter if it succeeds.
                    if (filter == null && response.issues != null && response.issues.length == 0) {
                        // Get recently viewed if the user does not have any open issues.
                        fetchIssues(DefaultFilters.getRecentlyViewedFilter(), 0, ISSUE_PAGE_SIZE);
                        return;
                    }
                    mCurrentFilter = filter != null ? filter
                            : DefaultFilters.getMyOpenIssuesFilter();
                    mRefreshLayout.setRefreshing(false);
                    // Replacing null with an empty array keeps the length check below and the
                    // adapter calls working.
                    if (response.issues == null) {
                        response.issues = new Issue[0];
                    }
                    // Example for an append: the page starts at 50, returns 10 and total is 60.
                    // Since 60 > 60 is false, loading stops.
                    boolean hasMore = response.total > startIndex + response.issues.length;
                    // Only the first page is cached and sets the data; later pages are appended
                    // and are not saved.
                    if (startIndex == 0) {
                        mAdapter.setData(response.issues, hasMore);
                        // This second JqlMethod is built with the same paging and JQL only to
                        // obtain the request URL used as the cache key. It has no callbacks and is
                        // never started.
                        JqlMethod requestCacheBuilderMethod = new JqlMethod(mRequestQueue, startIndex, fetchCount, filter == null ? massageJql(DefaultFilters.getMyOpenIssuesFilter().jql) : massageJql(filter.jql), null, null, null);
                        String requestUrl = requestCacheBuilderMethod.getRequestUrl();
                        DiskDataStore.getInstance(JiraApplication.getInstance())
                                .setValue(requestUrl, response)
                                .setValue(CURRENT_FILTER, mCurrentFilter);
                    } else {
                        mAdapter.appendData(response.issues, hasMore);
                    }
                    updateList();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error only the spinner is stopped and the failure is logged; the list and
                    // mCurrentFilter stay as they were.
                    mRefreshLayout.setRefreshing(false);
                    // The log shows the response body if there is one, else the HTTP status code,
                    // else the error message or "unknown error".
                    if (error.networkResponse != null) {
                        if (error.networkResponse.data != null) {
                            Log.e(TAG,
                                    new String(error.networkResponse.data));
                        } else {
                            Log.e(TAG,
                                    "" + error.networkResponse.statusCode);
                        }
                    } else {
                        Log.e(TAG, StringUtils.defaultIfEmpty(
                                error.getMessage(), "unknown error"));
                    }
                }
            }, new CachedDataCallback<JqlResponse>() {
                @Override
                public void hasCache(JqlResponse cachedResponse) {
                    // Cached issues are shown with hasMore false, so paging is offered only after
                    // a network response sets the data.
                    mAdapter.setData(cachedResponse.issues, false);
                }
            });
            method.start();
        }
    }

    /**
     * Replaces every literal "currentUser()" with the stored username and then URL-encodes the
     * whole JQL. Example: with username "user1", "assignee = currentUser()" becomes "assignee =
     * user1" and then "assignee+%3D+user1".
     */
    private String massageJql(String jql) {
        String massaged = jql.replace("currentUser()", JiraApplication.getInstance().getUsername());
        return URLEncoder.encode(massaged);
    }

    /**
     * The header stays visible until it is tapped. The tap opens the issue, hides the header and
     * removes the listener, so it acts only once.
     */
    private void showHeader(final Issue issue) {
        mHeaderView.setText(String.format("You have successfully created %s. Tap here to open the details.", issue.key));
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueDetailActivity.launchActivity(getActivity(), issue, null);
                mHeaderView.setVisibility(View.GONE);
                mHeaderView.setOnClickListener(null);
            }
        });
        mHeaderView.setVisibility(View.VISIBLE);
    }

    private void updateList() {
        // The pre-draw listener only removes itself and returns true, so the next frame draws as
        // normal.
        mEmptyText.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        mEmptyText.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return true;
                    }
                });

        // The list and the empty text are switched as a pair, so exactly one of them is visible,
        // depending on whether the adapter has items.
        mRecyclerView
                .setVisibility(mAdapter.getItemCount() == 0 ? View.GONE
                        : View.VISIBLE);
        mEmptyText
                .setVisibility(mAdapter.getItemCount() != 0 ? View.GONE
                        : View.VISIBLE);
    }

    /**
     * Routes a query by its shape. Example: "42" fetches PROJ-42 in every known project, "abc-7"
     * fetches that issue directly if a project key matches "abc" ignoring case, and anything else
     * becomes a text search.
     */
    private void performSearch(String searchText) {
        if (StringUtils.isNumeric(searchText)) {
            performIssueSearchAcrossAllProjects(searchText);
        } else if (isIssueKey(searchText)) {
            performIssueSearch(searchText);
        } else {
            // The filter name "Search Result" becomes the action bar title. Quotes in the text are
            // escaped for the JQL string.
            fetchIssues(new JiraFilter("", "Search Result", "", String.format("text ~ \"%s\"",
                    searchText.replace("\"", "\\\""))));
        }
    }

    /**
     * Sends one fetch for "<projectKey>-<number>" per project. Each callback, success or error,
     * decrements the shared countdown; the one that reaches zero shows the collected issues with
     * hasMore false.
     */
    private void performIssueSearchAcrossAllProjects(
            final String issueNumber) {
        mRefreshLayout.setRefreshing(true);
        mNumProjectsLeftToSearch = JiraApplication.getInstance()
                .getAllProjects().size();
        final List<Issue> searchResults = Lists.newArrayList();
        // The loop below does not run when there are no projects, so without this branch the
        // spinner would never stop.
        if (mNumProjectsLeftToSearch == 0) {
            // With no projects nothing is requested, so the empty result is shown at once.
            mAdapter.setData(new Issue[0], false);
            updateList();
            mRefreshLayout.setRefreshing(false);
        }
        for (JiraProject project : JiraApplication.getInstance()
                .getAllProjects()) {
            FetchIssueMethod method = new FetchIssueMethod(mRequestQueue,
                    project.key + "-" + issueNumber, new Response.Listener<Issue>() {
                @Override
                public void onResponse(Issue issue) {
                    searchResults.add(issue);
                    mNumProjectsLeftToSearch--;
                    if (mNumProjectsLeftToSearch == 0) {
                        mAdapter.setData(searchResults
                                .toArray(new Issue[searchResults.size()]), false);
                        updateList();
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mNumProjectsLeftToSearch--;
                    if (mNumProjectsLeftToSearch == 0) {
                        mAdapter.setData(searchResults
                                .toArray(new Issue[searchResults.size()]), false);
                        updateList();
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            });
            method.start();

        }
    }

    /**
     * On success the issue opens directly; on error the key is searched as text instead, and that
     * fetch controls the spinner from then on.
     */
    private void performIssueSearch(final String issueKey) {
        mRefreshLayout.setRefreshing(true);
        FetchIssueMethod method = new FetchIssueMethod(mRequestQueue, issueKey, new Response.Listener<Issue>() {
            @Override
            public void onResponse(Issue issue) {
                mRefreshLayout.setRefreshing(false);
                IssueDetailActivity.launchActivity(mParentActivity, issue, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchIssues(new JiraFilter("", "Search Result", "", String.format("text ~ \"%s\"", issueKey)));
            }
        });
        method.start();
    }

    /**
     * Accepts text that splits on "-" into exactly two parts, with a numeric second part and a
     * first part equal to a known project key ignoring case. Example: "ABC-12-3" gives three parts
     * and is rejected.
     */
    private boolean isIssueKey(String searchText) {
        boolean isIssueKey = false;
        String[] parts = searchText.split("-");
        if (parts.length == 2 && StringUtils.isNumeric(parts[1])) {
            String potentialProjectKey = parts[0];
            for (JiraProject project : JiraApplication.getInstance().getAllProjects()) {
                if (StringUtils.equalsIgnoreCase(potentialProjectKey, project.key)) {
                    isIssueKey = true;
                    break;
                }
            }
        }
        return isIssueKey;
    }

    /**
     * The chosen filter comes back through onActivityResult under CHOOSE_FILTER_REQUEST_CODE.
     */
    private void setupFAB() {
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiraApplication.getInstance().logEvent("filter_fab_tapped");
                ChooseFilterActivity.launchActivity(JiraIssuesFragment.this, CHOOSE_FILTER_REQUEST_CODE);
            }
        });
    }

}
