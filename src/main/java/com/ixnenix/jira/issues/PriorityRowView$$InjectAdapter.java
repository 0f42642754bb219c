package com.ixnenix.jira.issues;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} of {@link PriorityRowView}'s
 * members.
 */
public final class PriorityRowView$$InjectAdapter extends Binding<PriorityRowView> implements MembersInjector<PriorityRowView> {
  /**
   * Fills only mImageLoader. There is no Provider, so the graph never constructs rows itself.
   */
  private Binding<JiraImageLoader> mImageLoader;

  public PriorityRowView$$InjectAdapter() {
    // The null provide key means this type can be injected but not created by the graph. Rows are
    // built by callers with a Context.
    super(null, "members/com.ixnenix.jira.issues.PriorityRowView", NOT_SINGLETON, PriorityRowView.class);
  }

  /**
   * Used by the graph generator to attach the dependencies
   * to this adapter.
   */
  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", PriorityRowView.class, getClass().getClassLoader());
  }

  /**
   * Used by the graph generator to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  /**
   * Injects any @Inject annotated fields in the given
   * instance.
   */
  @Override
  public void injectMembers(PriorityRowView object) {
    // attach must have run first, or mImageLoader is still null here.
    object.mImageLoader = mImageLoader.get();
  }

}
