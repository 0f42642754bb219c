/*
 * Dagger binding that builds ChooseFilterActivity instances and fills their mRequestQueue field.
 * attach resolves the RequestQueue binding through the linker, and getDependencies reports it as a
 * members-injection dependency. get and injectMembers read that binding afterwards, so attach must
 * run before either of them.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChooseFilterActivity$$InjectAdapter extends Binding<ChooseFilterActivity> implements Provider<ChooseFilterActivity>, MembersInjector<ChooseFilterActivity> {
  private Binding<RequestQueue> mRequestQueue;

  public ChooseFilterActivity$$InjectAdapter() {
    // NOT_SINGLETON means each get call constructs a fresh activity; the second key is the
    // members-only binding name.
    super("com.ixnenix.jira.issues.ChooseFilterActivity", "members/com.ixnenix.jira.issues.ChooseFilterActivity", NOT_SINGLETON, ChooseFilterActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ChooseFilterActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override
  public ChooseFilterActivity get() {
    ChooseFilterActivity result = new ChooseFilterActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChooseFilterActivity object) {
    object.mRequestQueue = mRequestQueue.get();
  }

}
