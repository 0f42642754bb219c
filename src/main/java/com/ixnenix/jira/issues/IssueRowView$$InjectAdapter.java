/*
 * Wires a JiraImageLoader into an IssueRowView that already exists. attach asks the linker for the
 * loader binding, getDependencies reports it as a members dependency, and injectMembers copies its
 * value into the view's field. The null provide key below means this binding never constructs
 * views itself.
 */
package com.ixnenix.jira.issues;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IssueRowView$$InjectAdapter extends Binding<IssueRowView> implements MembersInjector<IssueRowView> {
  private Binding<JiraImageLoader> mImageLoader;

  public IssueRowView$$InjectAdapter() {
    super(null, "members/com.ixnenix.jira.issues.IssueRowView", NOT_SINGLETON, IssueRowView.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", IssueRowView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public void injectMembers(IssueRowView object) {
    // Relies on attach having run first, since mImageLoader is null until then.
    object.mImageLoader = mImageLoader.get();
  }

}
