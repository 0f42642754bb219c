package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@link ResolutionChooserActivity}'s
 * members.
 */
public final class ResolutionChooserActivity$$InjectAdapter extends Binding<ResolutionChooserActivity> implements Provider<ResolutionChooserActivity>, MembersInjector<ResolutionChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public ResolutionChooserActivity$$InjectAdapter() {
    super("com.ixnenix.jira.issues.ResolutionChooserActivity", "members/com.ixnenix.jira.issues.ResolutionChooserActivity", NOT_SINGLETON, ResolutionChooserActivity.class);
  }

  /**
   * Used by the graph generator to attach the dependencies
   * to this adapter.
   */
  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ResolutionChooserActivity.class, getClass().getClassLoader());
  }

  /**
   * Used by the graph generator to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  /**
   * Constructs and injects a new instance.
   *
   * @return fully injected ResolutionChooserActivity instance
   */
  @Override
  public ResolutionChooserActivity get() {
    ResolutionChooserActivity result = new ResolutionChooserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any @Inject annotated fields in the given
   * instance.
   */
  @Override
  public void injectMembers(ResolutionChooserActivity object) {
    // Each call overwrites the field with whatever the RequestQueue binding supplies.
    object.mRequestQueue = mRequestQueue.get();
  }

}
