/*
 * Dagger binding for AssigneeChooserActivity that can either build the activity or fill an
 * existing one. attach asks the linker for the RequestQueue binding, getDependencies reports it as
 * needed for member injection, and injectMembers copies the queue into the activity's field.
 * attach must run before get or injectMembers, because both read the resolved binding.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the request queue
 *
 */
public final class AssigneeChooserActivity$$InjectAdapter
	extends Binding<AssigneeChooserActivity>
	implements Provider<AssigneeChooserActivity>, MembersInjector<AssigneeChooserActivity> {
	
	
	/**
	 * Resolved in attach; holds null until then.
	 */
	private Binding<RequestQueue> mRequestQueue;

	public AssigneeChooserActivity$$InjectAdapter() {
		// Registered as both provider and members injector for the activity.
		super("com.ixnenix.jira.issues.AssigneeChooserActivity", "members/com.ixnenix.jira.issues.AssigneeChooserActivity", NOT_SINGLETON, AssigneeChooserActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", AssigneeChooserActivity.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mRequestQueue);
	}

	@Override
	public AssigneeChooserActivity get() {
		// Direct construction for use as a provider; the framework-created activity is instead
		// filled through injectMembers.
		AssigneeChooserActivity result = new AssigneeChooserActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(AssigneeChooserActivity object) {
		// Each call asks the binding for an instance, so the returned queue depends on how
		// RequestQueue is bound.
		object.mRequestQueue = mRequestQueue.get();
	}
}
