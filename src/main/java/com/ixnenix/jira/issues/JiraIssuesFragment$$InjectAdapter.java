/*
 * Supplies JiraIssuesFragment instances to the Dagger object graph and fills their injected
 * fields. The linker first calls attach, which resolves bindings for the request queue, the event
 * bus and the image loader. get and injectMembers read those bindings, so attach has to run before
 * either of them; until then the three fields are null. get creates a fragment with its
 * no-argument constructor and hands it to injectMembers, which assigns one value to each field.
 */
package com.ixnenix.jira.issues;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class JiraIssuesFragment$$InjectAdapter extends Binding<com.ixnenix.jira.issues.JiraIssuesFragment> implements Provider<com.ixnenix.jira.issues.JiraIssuesFragment>, MembersInjector<com.ixnenix.jira.issues.JiraIssuesFragment> {
  private Binding<com.android.volley.RequestQueue> mRequestQueue;
  private Binding<com.squareup.otto.Bus> mBus;
  private Binding<com.ixnenix.jira.network.JiraImageLoader> mImageLoader;

  public JiraIssuesFragment$$InjectAdapter() {
    // The first key is used to look up a provider and the "members/" key is used for field
    // injection alone. NOT_SINGLETON means each get call creates a new fragment.
    super("com.ixnenix.jira.issues.JiraIssuesFragment", "members/com.ixnenix.jira.issues.JiraIssuesFragment", NOT_SINGLETON, com.ixnenix.jira.issues.JiraIssuesFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<com.android.volley.RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", com.ixnenix.jira.issues.JiraIssuesFragment.class, getClass().getClassLoader());
    mBus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", com.ixnenix.jira.issues.JiraIssuesFragment.class, getClass().getClassLoader());
    mImageLoader = (Binding<com.ixnenix.jira.network.JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", com.ixnenix.jira.issues.JiraIssuesFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather all dependencies of the given binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member-injection dependencies. Nothing goes into getBindings because the
    // fragment is built with a no-argument constructor.
    injectMembersBindings.add(mRequestQueue);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mImageLoader);
  }

  /**
   * Returns the fully-populated instance of JiraIssuesFragment .
   */
  @Override
  public com.ixnenix.jira.issues.JiraIssuesFragment get() {
    com.ixnenix.jira.issues.JiraIssuesFragment result = new com.ixnenix.jira.issues.JiraIssuesFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member fields of the given instance.
   */
  @Override
  public void injectMembers(com.ixnenix.jira.issues.JiraIssuesFragment object) {
    // These assignments reach the fragment's package-private fields directly, which works only
    // because this class sits in the same package.
    object.mRequestQueue = mRequestQueue.get();
    object.mBus = mBus.get();
    object.mImageLoader = mImageLoader.get();
  }
}
