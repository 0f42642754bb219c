package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates IssueAssigneeChooserActivity instances and injects their
 * {@code @Inject} fields.
 */
public final class IssueAssigneeChooserActivity$$InjectAdapter extends Binding<IssueAssigneeChooserActivity> implements Provider<IssueAssigneeChooserActivity>, MembersInjector<IssueAssigneeChooserActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public IssueAssigneeChooserActivity$$InjectAdapter() {
    // The first key is used to provide instances and the second for members injection.
    super("com.ixnenix.jira.issues.IssueAssigneeChooserActivity", "members/com.ixnenix.jira.issues.IssueAssigneeChooserActivity", NOT_SINGLETON, IssueAssigneeChooserActivity.class);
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
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", IssueAssigneeChooserActivity.class, getClass().getClassLoader());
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
  public IssueAssigneeChooserActivity get() {
    // Built with the no-argument constructor, then its fields are filled.
    IssueAssigneeChooserActivity result = new IssueAssigneeChooserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(IssueAssigneeChooserActivity object) {
    // attach must have run first, otherwise mRequestQueue is still null here.
    object.mRequestQueue = mRequestQueue.get();
  }

}
