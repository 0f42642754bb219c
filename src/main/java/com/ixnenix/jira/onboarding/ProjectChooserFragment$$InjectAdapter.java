/*
 * Dagger binding for ProjectChooserFragment. attach asks the linker for the RequestQueue binding,
 * getDependencies reports it as a members-injection dependency, and injectMembers copies its
 * current value into the fragment's mRequestQueue field. get() builds a fragment with the no-arg
 * constructor and then injects it. The fragment can therefore come from the graph, or be injected
 * after creation, as its onCreate does.
 */
package com.ixnenix.jira.onboarding;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ProjectChooserFragment$$InjectAdapter extends Binding<ProjectChooserFragment> implements Provider<ProjectChooserFragment>, MembersInjector<ProjectChooserFragment> {
  private Binding<RequestQueue> mRequestQueue;

  public ProjectChooserFragment$$InjectAdapter() {
    super("com.ixnenix.jira.onboarding.ProjectChooserFragment", "members/com.ixnenix.jira.onboarding.ProjectChooserFragment", NOT_SINGLETON, ProjectChooserFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ProjectChooserFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override
  public ProjectChooserFragment get() {
    ProjectChooserFragment result = new ProjectChooserFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProjectChooserFragment object) {
    object.mRequestQueue = mRequestQueue.get();
  }

}
