/*
 * Creates and injects IssueDetailActivity instances. attach resolves the RequestQueue binding by
 * its key, getDependencies reports it as a members dependency, and injectMembers assigns its value
 * to the activity's field. Unlike a members-only binding, the provide key passed to the
 * constructor lets get() build a fresh activity and inject it.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger gen file for {@link IssueDetailActivity}
 */
public final class IssueDetailActivity$$InjectAdapter extends Binding<IssueDetailActivity> implements Provider<IssueDetailActivity>, MembersInjector<IssueDetailActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public IssueDetailActivity$$InjectAdapter() {
    super("com.ixnenix.jira.issues.IssueDetailActivity", "members/com.ixnenix.jira.issues.IssueDetailActivity", NOT_SINGLETON, IssueDetailActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", IssueDetailActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  /**
   * Each call returns a new, separately injected instance, matching NOT_SINGLETON.
   */
  @Override
  public IssueDetailActivity get() {
    IssueDetailActivity result = new IssueDetailActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IssueDetailActivity object) {
    object.mRequestQueue = mRequestQueue.get();
  }
}
