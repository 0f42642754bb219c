/*
 * Builds CreateIssueActivity instances for Dagger and fills in their two injected fields. attach
 * must run first: it asks the linker for the RequestQueue and JiraImageLoader bindings.
 * getDependencies reports both as member-injection needs. get creates a new activity and hands it
 * to injectMembers, which copies each binding's current value into the matching field.
 */
package com.ixnenix.jira.issues;

import com.android.volley.RequestQueue;
import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CreateIssueActivity$$InjectAdapter extends Binding<CreateIssueActivity> implements Provider<CreateIssueActivity>,
        MembersInjector<CreateIssueActivity> {
	private Binding<RequestQueue> mRequestQueue;
	private Binding<JiraImageLoader> mImageLoader;

	public CreateIssueActivity$$InjectAdapter() {
		// Registers under both the provider key and the "members/" key, and NOT_SINGLETON means
		// each get() returns a fresh activity.
		super("com.ixnenix.jira.issues.CreateIssueActivity", "members/com.ixnenix.jira.issues.CreateIssueActivity", NOT_SINGLETON,
		        CreateIssueActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		mRequestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue",
		        CreateIssueActivity.class, getClass().getClassLoader());
		mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader",
		        CreateIssueActivity.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mRequestQueue);
		injectMembersBindings.add(mImageLoader);
	}

	@Override
	public CreateIssueActivity get() {
		CreateIssueActivity result = new CreateIssueActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(CreateIssueActivity object) {
		// The bindings are null until attach has run.
		object.mRequestQueue = mRequestQueue.get();
		object.mImageLoader = mImageLoader.get();
	}

}
