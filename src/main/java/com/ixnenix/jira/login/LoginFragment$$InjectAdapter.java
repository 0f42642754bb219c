package com.ixnenix.jira.login;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides LoginFragment instances and injects their members.
 */
public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> implements Provider<LoginFragment>, MembersInjector<LoginFragment> {
	// declare dependencies on all of the members
	private Binding<RequestQueue> mRequestQueue;

	public LoginFragment$$InjectAdapter() {
		// The first key provides instances and the second injects members.
		super("com.ixnenix.jira.login.LoginFragment", "members/com.ixnenix.jira.login.LoginFragment", NOT_SINGLETON, LoginFragment.class);
	}

	@SuppressWarnings("unchecked")
	@Override public void attach(final Linker linker) {
		// Looks up the queue binding by its class-name key during linking. This must run before
		// get or injectMembers.
		mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", LoginFragment.class, this.getClass().getClassLoader());
	}

	@Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// The constructor takes no arguments, so the queue is only a member dependency.
		injectMembersBindings.add(mRequestQueue);
	}

	@Override public LoginFragment get() {
		final LoginFragment result = new LoginFragment();
		// inject the members here, and simply return the result
		injectMembers(result);
		return result;
	}

	@Override public void injectMembers(final LoginFragment object) {
		object.mRequestQueue = mRequestQueue.get();
	}

}
