/*
 * Wires a JiraImageLoader into an IssueTypeRowView that already exists. attach requests the loader
 * binding from the linker, getDependencies reports it as a members dependency, and injectMembers
 * sets the view's field from it. With a null provide key, this binding only fills in views and
 * never constructs them.
 */
package com.ixnenix.jira.issues;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IssueTypeRowView$$InjectAdapter extends Binding<IssueTypeRowView> implements MembersInjector<IssueTypeRowView> {
  private Binding<JiraImageLoader> mImageLoader;

  public IssueTypeRowView$$InjectAdapter() {
    super(null, "members/com.ixnenix.jira.issues.IssueTypeRowView", NOT_SINGLETON, IssueTypeRowView.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", IssueTypeRowView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public void injectMembers(IssueTypeRowView object) {
    // Relies on attach having run first, since mImageLoader is null until then.
    object.mImageLoader = mImageLoader.get();
  }

}
