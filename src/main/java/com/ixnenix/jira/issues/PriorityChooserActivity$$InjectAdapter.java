package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@link PriorityChooserActivity}'s
 * members.
 */
public final class PriorityChooserActivity$$InjectAdapter extends Binding<PriorityChooserActivity> implements Provider<PriorityChooserActivity>, MembersInjector<PriorityChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public PriorityChooserActivity$$InjectAdapter() {
    // The first key lets the graph construct the activity through get(), and the second is for
    // members-only injection. Each request gets a new instance.
    super("com.ixnenix.jira.issues.PriorityChooserActivity", "members/com.ixnenix.jira.issues.PriorityChooserActivity", NOT_SINGLETON, PriorityChooserActivity.class);
  }

  /**
   * Used by the graph generator to attach the dependencies
   * to this adapter.
   */
  @Override
  public void attach(Linker linker) {
    // attach must run before injectMembers, which calls get() on this binding.
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", PriorityChooserActivity.class, getClass().getClassLoader());
  }

  /**
   * Used by the graph generator to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Only a field dependency exists, so nothing goes into getBindings.
    injectMembersBindings.add(mRequestQueue);
  }

  /**
   * Constructs and injects a new instance.
   *
   * @return fully injected PriorityChooserActivity instance
   */
  @Override
  public PriorityChooserActivity get() {
    PriorityChooserActivity result = new PriorityChooserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any @Inject annotated fields in the given
   * instance.
   */
  @Override
  public void injectMembers(PriorityChooserActivity object) {
    // Each call overwrites the field with whatever the RequestQueue binding supplies.
    object.mRequestQueue = mRequestQueue.get();
  }

}
