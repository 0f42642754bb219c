/*
 * Dagger binding that only fills an AssigneeRowView someone else created, since the view is never
 * built by the graph. attach resolves the JiraImageLoader binding, which getDependencies reports
 * and injectMembers copies into the view's field.
 */
package com.ixnenix.jira.issues;

import com.ixnenix.jira.network.JiraImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the image loader
 *
 */
public final class AssigneeRowView$$InjectAdapter
	extends Binding<AssigneeRowView>
	implements MembersInjector<AssigneeRowView> {
	
	
	private Binding<JiraImageLoader> mImageLoader;

	public AssigneeRowView$$InjectAdapter() {
		// A null provider key registers this binding for member injection only, which is why there
		// is no get().
		super(null, "members/com.ixnenix.jira.issues.AssigneeRowView", NOT_SINGLETON, AssigneeRowView.class);
	}

	@Override
	public void attach(Linker linker) {
		mImageLoader = (Binding<JiraImageLoader>) linker.requestBinding("com.ixnenix.jira.network.JiraImageLoader", AssigneeRowView.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mImageLoader);
	}

	@Override
	public void injectMembers(AssigneeRowView object) {
		// Requires attach to have run, or the binding is still null.
		object.mImageLoader = mImageLoader.get();
	}
}
