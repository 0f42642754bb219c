/*
 * Injects the JiraImageLoader into an existing IssueCommentRowView. attach looks the loader
 * binding up by its key, getDependencies reports it as a members dependency, and injectMembers
 * copies its current value into the view's field. The null provide key means this binding only
 * fills fields and never creates views.
 */
package com.ixnenix.jira.issues;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger gen file for {@link IssueCommentRowView}
 */
public final class IssueCommentRowView$$InjectAdapter extends Binding<IssueCommentRowView>
    implements MembersInjector<IssueCommentRowView> {
  private Binding<JiraImageLoader> mImageLoader;

  public IssueCommentRowView$$InjectAdapter() {
    super(null, "members/com.ixnenix.jira.issues.IssueCommentRowView", NOT_SINGLETON, IssueCommentRowView.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", IssueCommentRowView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public void injectMembers(IssueCommentRowView object) {
    // attach must have run before this call, or mImageLoader is still null.
    object.mImageLoader = mImageLoader.get();
  }
}
