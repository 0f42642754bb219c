/*
 * Supplies app-wide singletons for dependency injection: one event bus, one Volley request queue,
 * and one image loader built on that queue. The injects list names every activity, fragment,
 * dialog and view that may receive them, and library = true allows a provider to go unused.
 * Requesting the image loader creates the queue first, because the loader's provider takes the
 * queue as an argument.
 */
package com.ixnenix.jira.base;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoSSLv3Factory;
import com.android.volley.toolbox.Volley;
import com.squareup.otto.Bus;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.JiraMainActivity;
import com.ixnenix.jira.data.BitmapLruCache;
import com.ixnenix.jira.issues.AssigneeChooserActivity;
import com.ixnenix.jira.issues.AssigneeRowView;
import com.ixnenix.jira.issues.ChooseFilterActivity;
import com.ixnenix.jira.issues.ComponentChooserActivity;
import com.ixnenix.jira.issues.CreateIssueActivity;
import com.ixnenix.jira.issues.EditIssueActivity;
import com.ixnenix.jira.issues.FixVersionsChooserActivity;
import com.ixnenix.jira.issues.IssueAssigneeChooserActivity;
import com.ixnenix.jira.issues.IssueCommentRowView;
import com.ixnenix.jira.issues.IssueDetailActivity;
import com.ixnenix.jira.issues.IssueDetailFragment;
import com.ixnenix.jira.issues.IssueDetailHeaderView;
import com.ixnenix.jira.issues.IssueRowView;
import com.ixnenix.jira.issues.IssueTypeChooserActivity;
import com.ixnenix.jira.issues.IssueTypeRowView;
import com.ixnenix.jira.issues.JiraIssuesFragment;
import com.ixnenix.jira.issues.LogWorkActivity;
import com.ixnenix.jira.issues.PriorityChooserActivity;
import com.ixnenix.jira.issues.PriorityRowView;
import com.ixnenix.jira.issues.ResolutionChooserActivity;
import com.ixnenix.jira.issues.SimpleIssueRowView;
import com.ixnenix.jira.issues.StatusChangerDialog;
import com.ixnenix.jira.issues.search.CreateFilterActivity;
import com.ixnenix.jira.login.LoginFragment;
import com.ixnenix.jira.network.JiraImageLoader;
import com.ixnenix.jira.onboarding.ProjectChooserActivity;
import com.ixnenix.jira.onboarding.ProjectChooserFragment;
import com.ixnenix.jira.onboarding.ProjectGridCellView;
import com.ixnenix.jira.onboarding.SingleProjectChooserFragment;
import com.ixnenix.jira.ui.Gallery;
import com.ixnenix.jira.ui.TaggerRowView;

import dagger.Provides;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.inject.Singleton;

/**
 * This injects list must stay in step with the INJECTS array in JiraModule$$ModuleAdapter, which
 * lists the same classes as member keys.
 */
@dagger.Module(
        injects = {
                JiraApplication.class,
                LogWorkActivity.class,
                IssueCommentRowView.class,
                LoginFragment.class,
                JiraIssuesFragment.class,
                IssueDetailFragment.class,
                StatusChangerDialog.class,
                IssueDetailHeaderView.class,
                IssueAssigneeChooserActivity.class,
                IssueDetailActivity.class,
                ChooseFilterActivity.class,
                TaggerRowView.class,
                AssigneeRowView.class,
                IssueRowView.class,
                CreateIssueActivity.class,
                AssigneeChooserActivity.class,
                IssueTypeChooserActivity.class,
                PriorityChooserActivity.class,
                FixVersionsChooserActivity.class,
                ProjectGridCellView.class,
                ProjectChooserActivity.class,
                EditIssueActivity.class,
                IssueTypeRowView.class,
                PriorityRowView.class,
                ProjectChooserFragment.class,
                ComponentChooserActivity.class,
                CreateFilterActivity.class,
                ResolutionChooserActivity.class,
                SingleProjectChooserFragment.class,
                SimpleIssueRowView.class,
                Gallery.class,
                JiraMainActivity.class
        },
        library = true
)
public class JiraModule {

    private final JiraApplication application;

    // Keeps the application that creates the module; the queue provider below reaches the context
    // through JiraApplication.getInstance() instead.
    public JiraModule(JiraApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Bus providerBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    public JiraImageLoader providerJiraImageLoader(RequestQueue queue) {
        // A new BitmapLruCache is created here, but under singleton scope the graph builds only
        // one loader, and so only one cache.
        return new JiraImageLoader(queue, new BitmapLruCache());
    }

    @Provides
    @Singleton
    public RequestQueue providerRequestQueue() {
        // Left null so that a failure below can be detected and replaced by the default stack.
        RequestQueue requestQueue = null;
        try {
            // HurlStack uses NoSSLv3Factory as its socket factory; setting up this stack can throw
            // any of the four security exceptions caught below.
            requestQueue = Volley.newRequestQueue(JiraApplication.getInstance(), new HurlStack(null, new NoSSLv3Factory()));
        } catch (NoSuchAlgorithmException e) {
            // Each failure is only logged, so requestQueue stays null and the fallback below takes
            // over.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // Fall back to the default stack if the custom socket factory could not be set up
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(JiraApplication.getInstance());
        }
        requestQueue.start();
        // Under singleton scope, this started queue serves all network requests and image loads.
        return requestQueue;
    }

}
