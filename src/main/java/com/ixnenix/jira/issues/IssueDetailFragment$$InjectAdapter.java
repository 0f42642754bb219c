/*
 * Builds and fills IssueDetailFragment instances for the Dagger object graph. attach looks up the
 * bindings for the request queue, event bus, image loader and the JiraFragment members through the
 * Linker, and getDependencies reports them all as members-injection dependencies. get creates a
 * fragment and passes it to injectMembers, which sets the three fields and then hands the object
 * to the supertype binding. attach has to run before get or injectMembers, because the binding
 * fields stay null until it does.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;
import com.squareup.otto.Bus;
import com.ixnenix.jira.base.JiraFragment;
import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IssueDetailFragment$$InjectAdapter extends Binding<IssueDetailFragment> implements Provider<IssueDetailFragment>, MembersInjector<IssueDetailFragment> {
  private Binding<Bus> mBus;
  private Binding<JiraImageLoader> mImageLoader;
  private Binding<RequestQueue> mRequestQueue;
  private Binding<JiraFragment> supertype;

  public IssueDetailFragment$$InjectAdapter() {
    // The "members/" key marks members injection.
    super("com.ixnenix.jira.issues.IssueDetailFragment", "members/com.ixnenix.jira.issues.IssueDetailFragment", NOT_SINGLETON, IssueDetailFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", IssueDetailFragment.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", IssueDetailFragment.class, getClass().getClassLoader());
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", IssueDetailFragment.class, getClass().getClassLoader());
    // The supertype's members binding is requested so that fields declared in JiraFragment are
    // injected as well as this class's own fields.
    supertype = (Binding<JiraFragment>) linker.requestBinding("members/com.ixnenix.jira.base.JiraFragment", IssueDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mImageLoader);
    injectMembersBindings.add(supertype);
  }

  @Override
  public IssueDetailFragment get() {
    IssueDetailFragment result = new IssueDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IssueDetailFragment object) {
    object.mRequestQueue = mRequestQueue.get();
    object.mBus = mBus.get();
    object.mImageLoader = mImageLoader.get();
    // The subclass fields are set first, and then the supertype binding fills the fields that
    // JiraFragment declares.
    supertype.injectMembers(object);
  }

}
