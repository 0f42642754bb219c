/*
 * Supplies StatusChangerDialog instances to Dagger and fills in their RequestQueue field. attach
 * looks up the RequestQueue binding by key, and getDependencies reports that binding so the graph
 * can link it. get builds a new dialog and runs injectMembers on it. attach must run before get or
 * injectMembers, because both read the binding it looked up.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for StatusChangerDialog that injects its RequestQueue.
 */
public final class StatusChangerDialog$$InjectAdapter extends Binding<StatusChangerDialog> implements Provider<StatusChangerDialog>, MembersInjector<StatusChangerDialog> {
  private Binding<RequestQueue> mRequestQueue;

  public StatusChangerDialog$$InjectAdapter() {
    // Provide key and members key for this type.
    super("com.ixnenix.jira.issues.StatusChangerDialog", "members/com.ixnenix.jira.issues.StatusChangerDialog", NOT_SINGLETON, StatusChangerDialog.class);
  }

  @Override public void attach(Linker linker) {
    mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", StatusChangerDialog.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRequestQueue);
  }

  @Override public StatusChangerDialog get() {
    StatusChangerDialog result = new StatusChangerDialog();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(StatusChangerDialog object) {
    // Writes the field directly, which Java allows only because the field is package-private and
    // this class is in the same package.
    object.mRequestQueue = mRequestQueue.get();
  }

}
