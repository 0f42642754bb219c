/*
 * Supplies dagger with a members-only binding that fills the three @Inject fields of
 * IssueDetailHeaderView: the image loader, the event bus and the request queue. The linker first
 * calls attach, which resolves a binding for each type by its class-name key. getDependencies then
 * reports those bindings so the graph can link them. injectMembers copies each binding's current
 * value into the matching view field. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;
import com.squareup.otto.Bus;
import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of IssueDetailHeaderView through dagger.
 */
public final class IssueDetailHeaderView$$InjectAdapter extends Binding<IssueDetailHeaderView>
    implements MembersInjector<IssueDetailHeaderView> {
  private Binding<JiraImageLoader> mImageLoader;
  private Binding<Bus> mBus;
  private Binding<RequestQueue> requestQueue;

  public IssueDetailHeaderView$$InjectAdapter() {
    // Members-only binding with no provide key, since the graph never constructs the view.
    super(null, "members/com.ixnenix.jira.issues.IssueDetailHeaderView", NOT_SINGLETON,
        IssueDetailHeaderView.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader",
        IssueDetailHeaderView.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", IssueDetailHeaderView.class,
        getClass().getClassLoader());
    requestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue",
        IssueDetailHeaderView.class, getClass().getClassLoader());
  }

  /**
   * All three go into the members set and none into getBindings, because this binding only injects
   * into an existing view and never builds one.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mImageLoader);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(requestQueue);
  }

  @Override public void injectMembers(IssueDetailHeaderView object) {
    object.mImageLoader = mImageLoader.get();
    object.mBus = mBus.get();
    object.requestQueue = requestQueue.get();
  }
}
