/*
 * Dagger binding that builds ComponentChooserActivity instances and fills their mRequestQueue
 * field. attach asks the linker for the RequestQueue binding, and getDependencies lists it for
 * members injection. get constructs an activity and calls injectMembers, which reads that binding,
 * so attach has to run first.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ComponentChooserActivity$$InjectAdapter extends Binding<ComponentChooserActivity> implements Provider<ComponentChooserActivity>, MembersInjector<ComponentChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public ComponentChooserActivity$$InjectAdapter() {
    // NOT_SINGLETON means every get call returns a new activity; the second key names the
    // members-only binding.
    super("com.ixnenix.jira.issues.ComponentChooserActivity", "members/com.ixnenix.jira.issues.ComponentChooserActivity", NOT_SINGLETON, ComponentChooserActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ComponentChooserActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override
  public ComponentChooserActivity get() {
    ComponentChooserActivity result = new ComponentChooserActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ComponentChooserActivity object) {
    object.mRequestQueue = mRequestQueue.get();
  }

}
