package com.ixnenix.jira.issues;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Supplies LogWorkActivity's single injected RequestQueue, looked up by its fully qualified type
 * name.
 */
public final class LogWorkActivity$$InjectAdapter extends Binding<LogWorkActivity> implements Provider<LogWorkActivity>, MembersInjector<LogWorkActivity> {
  private Binding<com.android.volley.RequestQueue> mRequestQueue;

  public LogWorkActivity$$InjectAdapter() {
    super("com.ixnenix.jira.issues.LogWorkActivity", "members/com.ixnenix.jira.issues.LogWorkActivity", NOT_SINGLETON, com.ixnenix.jira.issues.LogWorkActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<com.android.volley.RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", com.ixnenix.jira.issues.LogWorkActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather all dependencies of the given binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  /**
   * Returns the fully-populated instance of LogWorkActivity .
   */
  @Override
  public LogWorkActivity get() {
    LogWorkActivity result = new LogWorkActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member fields of the given instance.
   */
  @Override
  public void injectMembers(LogWorkActivity object) {
    // mRequestQueue must stay non-private for this assignment. onCreate injects before setting up
    // listeners, so the queue is set before any log request.
    object.mRequestQueue = mRequestQueue.get();
  }
}
