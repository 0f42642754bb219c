/*
 * Lets Dagger create and fill an EditIssueActivity: attach looks up the bindings for the image
 * loader and request queue, getDependencies reports them, and injectMembers copies their current
 * values into the activity's fields. attach must run before get or injectMembers, since both read
 * the bindings it sets.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;
import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the {@code @Inject} fields of {@link EditIssueActivity}.
 */
public final class EditIssueActivity$$InjectAdapter extends Binding<EditIssueActivity> implements
        Provider<EditIssueActivity>, MembersInjector<EditIssueActivity> {
    private Binding<JiraImageLoader> mImageLoader;
    private Binding<RequestQueue> mRequestQueue;

    public EditIssueActivity$$InjectAdapter() {
        // Arguments are the provide key, then the "members/" key used for member injection.
        super("com.ixnenix.jira.issues.EditIssueActivity", "members/com.ixnenix.jira.issues.EditIssueActivity", NOT_SINGLETON, com.ixnenix.jira.issues.EditIssueActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Bindings are looked up by the fully qualified type name, with the activity class named
        // as the requester.
        mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", com.ixnenix.jira.issues.EditIssueActivity.class, getClass().getClassLoader());
        mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", com.ixnenix.jira.issues.EditIssueActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go only to the member-injection set because get uses the no-argument constructor.
        injectMembersBindings.add(mImageLoader);
        injectMembersBindings.add(mRequestQueue);
    }

    @Override
    public EditIssueActivity get() {
        EditIssueActivity result = new EditIssueActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(EditIssueActivity object) {
        // Assigns package-visible fields directly, so they cannot be private.
        object.mImageLoader = mImageLoader.get();
        object.mRequestQueue = mRequestQueue.get();
    }
}
