/*
 * Lets the object graph both create an IssueTypeChooserActivity and fill its injected
 * RequestQueue. attach looks up the RequestQueue binding and getDependencies reports it as a
 * members dependency. get builds an instance with the no-argument constructor and then passes it
 * to injectMembers, which sets mRequestQueue. attach must run before get or injectMembers, because
 * mRequestQueue is null until then.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IssueTypeChooserActivity$$InjectAdapter extends Binding<IssueTypeChooserActivity> implements Provider<IssueTypeChooserActivity>, MembersInjector<IssueTypeChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public IssueTypeChooserActivity$$InjectAdapter() {
    // A non-null provide key is given here, so besides members injection the graph can also hand
    // out new instances through get.
    super("com.ixnenix.jira.issues.IssueTypeChooserActivity", "members/com.ixnenix.jira.issues.IssueTypeChooserActivity", NOT_SINGLETON, IssueTypeChooserActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", IssueTypeChooserActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override
  public IssueTypeChooserActivity get() {
    IssueTypeChooserActivity result = new IssueTypeChooserActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IssueTypeChooserActivity object) {
    object.mRequestQueue = mRequestQueue.get();
  }

}
