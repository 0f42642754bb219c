/*
 * Registers the JiraModule provider methods with Dagger's object graph by key. The INJECTS list
 * names the classes whose members the graph may inject, and getBindings maps each of three
 * type-name keys to a small binding class. Each binding calls back into the same module instance
 * on get. The image-loader binding first resolves the RequestQueue binding in attach, so the graph
 * must link it before get is called.
 */
package com.ixnenix.jira.base;

import com.android.volley.RequestQueue;
import com.squareup.otto.Bus;
import com.ixnenix.jira.network.JiraImageLoader;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for JiraModule.
 */
public final class JiraModule$$ModuleAdapter extends ModuleAdapter<JiraModule> {
  /**
   * Each entry is "members/" plus a fully-qualified class name, and it must list the same classes
   * as the injects array on JiraModule, or the graph cannot inject a class left out.
   */
  private static final String[] INJECTS = { "members/com.ixnenix.jira.JiraApplication", "members/com.ixnenix.jira.issues.LogWorkActivity", "members/com.ixnenix.jira.issues.IssueCommentRowView", "members/com.ixnenix.jira.login.LoginFragment", "members/com.ixnenix.jira.issues.JiraIssuesFragment", "members/com.ixnenix.jira.issues.IssueDetailFragment", "members/com.ixnenix.jira.issues.StatusChangerDialog", "members/com.ixnenix.jira.issues.IssueDetailHeaderView", "members/com.ixnenix.jira.issues.IssueAssigneeChooserActivity", "members/com.ixnenix.jira.issues.IssueDetailActivity", "members/com.ixnenix.jira.issues.ChooseFilterActivity", "members/com.ixnenix.jira.ui.TaggerRowView", "members/com.ixnenix.jira.issues.AssigneeRowView", "members/com.ixnenix.jira.issues.IssueRowView", "members/com.ixnenix.jira.issues.CreateIssueActivity", "members/com.ixnenix.jira.issues.AssigneeChooserActivity", "members/com.ixnenix.jira.issues.IssueTypeChooserActivity", "members/com.ixnenix.jira.issues.PriorityChooserActivity", "members/com.ixnenix.jira.issues.FixVersionsChooserActivity", "members/com.ixnenix.jira.onboarding.ProjectGridCellView", "members/com.ixnenix.jira.onboarding.ProjectChooserActivity", "members/com.ixnenix.jira.issues.EditIssueActivity", "members/com.ixnenix.jira.issues.IssueTypeRowView", "members/com.ixnenix.jira.issues.PriorityRowView", "members/com.ixnenix.jira.onboarding.ProjectChooserFragment", "members/com.ixnenix.jira.issues.ComponentChooserActivity", "members/com.ixnenix.jira.issues.search.CreateFilterActivity", "members/com.ixnenix.jira.issues.ResolutionChooserActivity", "members/com.ixnenix.jira.onboarding.SingleProjectChooserFragment", "members/com.ixnenix.jira.issues.SimpleIssueRowView", "members/com.ixnenix.jira.ui.Gallery", "members/com.ixnenix.jira.JiraMainActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public JiraModule$$ModuleAdapter() {
    // The flags follow the module annotation: not an override module, complete, and library =
    // true.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Keys are fully-qualified type names, and all three adapters share the inherited module field.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("com.squareup.otto.Bus", new ProviderBusProvidesAdapter(module));
    map.put("com.ixnenix.jira.network.JiraImageLoader", new ProviderJiraImageLoaderProvidesAdapter(module));
    map.put("com.android.volley.RequestQueue", new ProviderRequestQueueProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method's fully-qualified key is "com.squareup.otto.Bus". Dagger's
   * implementation delegates to {@link JiraModule#providerBus()}.
   */
  public static final class ProviderBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final JiraModule module;

    public ProviderBusProvidesAdapter(JiraModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on the provider, so
      // the graph reuses the first Bus it obtains.
      super("com.squareup.otto.Bus", null, true, "com.ixnenix.jira.base.JiraModule.providerBus()");
      this.module = module;
      // A library binding may go unused by every injected class without failing graph validation.
      setLibrary(true);
    }

    @Override public Bus get() {
      return module.providerBus();
    }
  }

  /**
   * A {@code @Provides} method's fully-qualified key is "com.ixnenix.jira.network.JiraImageLoader". Dagger's
   * implementation delegates to {@link JiraModule#providerJiraImageLoader(com.android.volley.RequestQueue)}.
   */
  public static final class ProviderJiraImageLoaderProvidesAdapter extends Binding<JiraImageLoader> implements Provider<JiraImageLoader> {
    private final JiraModule module;
    /**
     * Filled in by attach, and stays null until the graph links this binding.
     */
    private Binding<RequestQueue> queue;

    public ProviderJiraImageLoaderProvidesAdapter(JiraModule module) {
      super("com.ixnenix.jira.network.JiraImageLoader", null, true, "com.ixnenix.jira.base.JiraModule.providerJiraImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Looks up the RequestQueue binding, naming JiraModule as the requester and using this
      // class's loader.
      queue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", JiraModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the queue lets the graph check the RequestQueue dependency when it validates.
      getBindings.add(queue);
    }

    @Override public JiraImageLoader get() {
      // Builds the loader around whatever RequestQueue the linked binding supplies, which is
      // itself the module's singleton queue.
      return module.providerJiraImageLoader(queue.get());
    }
  }

  /**
   * A {@code @Provides} method's fully-qualified key is "com.android.volley.RequestQueue". Dagger's
   * implementation delegates to {@link JiraModule#providerRequestQueue()}.
   */
  public static final class ProviderRequestQueueProvidesAdapter extends Binding<RequestQueue> implements Provider<RequestQueue> {
    private final JiraModule module;

    public ProviderRequestQueueProvidesAdapter(JiraModule module) {
      super("com.android.volley.RequestQueue", null, true, "com.ixnenix.jira.base.JiraModule.providerRequestQueue()");
      this.module = module;
      setLibrary(true);
    }

    @Override public RequestQueue get() {
      // Each call delegates to the module, which creates and starts a new Volley queue; reuse
      // comes from the singleton flag passed to super.
      return module.providerRequestQueue();
    }
  }
}
