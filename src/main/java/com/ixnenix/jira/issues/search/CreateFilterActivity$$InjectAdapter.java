/*
 * Lets Dagger create CreateFilterActivity objects and set their injected RequestQueue. attach
 * resolves the RequestQueue binding by its key, and getDependencies lists it as a members
 * dependency so linking can check it. get builds a fresh activity and injects it, while
 * injectMembers alone fills an existing instance. Both read the binding that attach resolved, so
 * attach has to run first.
 */
package com.ixnenix.jira.issues.search;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for CreateFilterActivity that injects its RequestQueue.
 */
public final class CreateFilterActivity$$InjectAdapter extends Binding<CreateFilterActivity> implements Provider<CreateFilterActivity>, MembersInjector<CreateFilterActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public CreateFilterActivity$$InjectAdapter() {
    // Provide key and members key for the activity. Each get() yields a new instance.
    super("com.ixnenix.jira.issues.search.CreateFilterActivity", "members/com.ixnenix.jira.issues.search.CreateFilterActivity", NOT_SINGLETON, CreateFilterActivity.class);
  }

  @Override public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", CreateFilterActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override public CreateFilterActivity get() {
    CreateFilterActivity result = new CreateFilterActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CreateFilterActivity object) {
    // Assigns the field directly, which works only because the field is package-private and this
    // class is in the same package.
    object.mRequestQueue = mRequestQueue.get();
  }

}
