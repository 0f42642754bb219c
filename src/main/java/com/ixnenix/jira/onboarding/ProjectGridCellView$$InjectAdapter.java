/*
 * Dagger members injector for ProjectGridCellView. attach requests the JiraImageLoader binding,
 * getDependencies lists it, and injectMembers sets the view's mImageLoader from it. With a null
 * provide key and no get(), the graph cannot construct the view itself; instead the view's init
 * passes itself in to be injected.
 */
package com.ixnenix.jira.onboarding;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProjectGridCellView$$InjectAdapter extends Binding<ProjectGridCellView> implements MembersInjector<ProjectGridCellView> {
  private Binding<JiraImageLoader> mImageLoader;

  public ProjectGridCellView$$InjectAdapter() {
    super(null, "members/com.ixnenix.jira.onboarding.ProjectGridCellView", NOT_SINGLETON, ProjectGridCellView.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", ProjectGridCellView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public void injectMembers(ProjectGridCellView object) {
    object.mImageLoader = mImageLoader.get();
  }

}
