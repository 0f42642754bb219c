package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates FixVersionsChooserActivity instances and injects their
 * {@code @Inject} fields.
 */
public final class FixVersionsChooserActivity$$InjectAdapter extends Binding<FixVersionsChooserActivity> implements Provider<FixVersionsChooserActivity>, MembersInjector<FixVersionsChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public FixVersionsChooserActivity$$InjectAdapter() {
    // The first key is used to provide instances and the second for members injection.
    super("com.ixnenix.jira.issues.FixVersionsChooserActivity", "members/com.ixnenix.jira.issues.FixVersionsChooserActivity", NOT_SINGLETON, FixVersionsChooserActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Asks the linker for the RequestQueue binding by name. The activity class is recorded as the
    // one requiring it, and the class loader is used to load it.
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", FixVersionsChooserActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve the set of dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are added, because get() uses the no-argument
    // constructor.
    injectMembersBindings.add(mRequestQueue);
  }

  /**
   * Returns a fully injected instance of this binding.
   */
  @Override
  public FixVersionsChooserActivity get() {
    // Built with the no-argument constructor, then its fields are filled.
    FixVersionsChooserActivity result = new FixVersionsChooserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(FixVersionsChooserActivity object) {
    // attach must have run first, otherwise mRequestQueue is still null here.
    object.mRequestQueue = mRequestQueue.get();
  }

}
