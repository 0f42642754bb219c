/*
 * Dagger binding that both creates Gallery instances and fills in their image loader. attach must
 * run first to resolve the JiraImageLoader binding through the linker. getDependencies reports
 * that binding as a members-injection dependency, and get and injectMembers read from it.
 */
package com.ixnenix.jira.ui;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Gallery$$InjectAdapter extends Binding<Gallery> implements Provider<Gallery>, MembersInjector<Gallery> {
  private Binding<JiraImageLoader> mImageLoader;

  public Gallery$$InjectAdapter() {
    // Registered under a provide key and a members key and not as a singleton, so each get call
    // builds a new Gallery.
    super("com.ixnenix.jira.ui.Gallery", "members/com.ixnenix.jira.ui.Gallery", NOT_SINGLETON, Gallery.class);
  }

  @Override
  public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", Gallery.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
  }

  @Override
  public Gallery get() {
    Gallery result = new Gallery();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Gallery object) {
    object.mImageLoader = mImageLoader.get();
  }

}
