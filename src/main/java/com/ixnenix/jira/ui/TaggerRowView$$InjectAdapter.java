/*
 * Dagger members injector for TaggerRowView. attach resolves the JiraImageLoader binding through
 * the linker, getDependencies reports it, and injectMembers writes an instance into the view's
 * package-visible field.
 */
package com.ixnenix.jira.ui;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TaggerRowView$$InjectAdapter extends Binding<TaggerRowView> implements MembersInjector<TaggerRowView> {
  private Binding<JiraImageLoader> mImageLoader;

  public TaggerRowView$$InjectAdapter() {
    // The null provide key means the graph can inject into an existing row view but never
    // constructs one itself.
    super(null, "members/com.ixnenix.jira.ui.TaggerRowView", NOT_SINGLETON, TaggerRowView.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", TaggerRowView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public void injectMembers(TaggerRowView object) {
    object.mImageLoader = mImageLoader.get();
  }

}
