/*
 * Holds four lists of Jira entities (components, assignees, fix versions and resolutions) that
 * make up an issue search, under the JSON names set by the Gson annotations. buildJqlQuery turns
 * the non-empty lists into a JQL query, and the display-text getters turn each list into a
 * comma-separated label. The setters copy the given lists, so later changes to a caller's list do
 * not change the query.
 */
package com.ixnenix.jira.issues.search;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.model.JiraResolution;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraVersion;

import java.util.List;

import static com.google.common.base.Joiner.on;
import static com.google.common.collect.Lists.newArrayList;
import static java.lang.String.format;

public class SearchQuery {
    /**
     * Each list starts empty, so buildJqlQuery adds no clause for a filter that was never set.
     */
    @SerializedName("assigneeList") private List<JiraUser> mAssignees = newArrayList();
    @SerializedName("fixVersionList") private List<JiraVersion> mFixVersions = newArrayList();
    @SerializedName("componentList") private List<JiraComponent> mComponents = newArrayList();
    @SerializedName("resolutionList") private List<JiraResolution> mResolutions = newArrayList();

    /**
     * Adds one clause for each non-empty list and joins the clauses with AND, in the order
     * component, assignee, fixVersion, resolution. Components A and B plus assignee bob give
     * "component in ("A", "B") AND assignee in ("bob")". If every list is empty, the result is an
     * empty string.
     */
    public String buildJqlQuery() {
        List<String> queries = newArrayList();
        if (!mComponents.isEmpty()) {
            List<String> components = newArrayList();
            for (JiraComponent component : mComponents) {
                components.add("\"" + component.name + "\"");
            }
            queries.add(format("component in (%s)", on(", ").join(components)));
        }
        if (!mAssignees.isEmpty()) {
            List<String> assignees = newArrayList();
            for (JiraUser user : mAssignees) {
                assignees.add("\"" + user.name + "\"");
            }
            queries.add(format("assignee in (%s)", on(", ").join(assignees)));
        }
        if (!mFixVersions.isEmpty()) {
            List<String> fixVersions = newArrayList();
            for (JiraVersion version : mFixVersions) {
                fixVersions.add("\"" + version.name + "\"");
            }
            queries.add(format("fixVersion in (%s)", on(", ").join(fixVersions)));
        }
        if (!mResolutions.isEmpty()) {
            List<String> resolutions = newArrayList();
            for (JiraResolution resolution : mResolutions) {
                // Every name is wrapped in double quotes, so spaces and commas stay in it.
                resolutions.add("\"" + resolution.name + "\"");
            }
            queries.add(format("resolution in (%s)", on(", ").join(resolutions)));
        }
        return on(" AND ").join(queries);
    }

    /**
     * The list is copied into a new ArrayList, so the query keeps its own list after this call.
     */
    public void setAssignees(List<JiraUser> assignees) {
        mAssignees = newArrayList(assignees);
    }

    public void setComponents(List<JiraComponent> components) {
        mComponents = newArrayList(components);
    }

    public void setFixVersions(List<JiraVersion> fixVersions) {
        mFixVersions = newArrayList(fixVersions);
    }

    public void setResolutions(List<JiraResolution> resolutions) {
        mResolutions = newArrayList(resolutions);
    }

    /**
     * Uses displayName rather than the name that goes into the JQL, so user bob with display name
     * Bob Smith shows "Bob Smith" here and "bob" in the query.
     */
    public String getAssigneeDisplayText() {
        List<String> assigneeNames = newArrayList();
        // A null list gives an empty string rather than an exception; an empty list gives an empty
        // string as well, through the join.
        if (mAssignees != null) {
            for (JiraUser user : mAssignees) {
                assigneeNames.add(user.displayName);
            }
        }
        return mAssignees == null ? "" : on(", ").join(assigneeNames);
    }

    /**
     * Versions, components and resolutions show their name as it is, with no quotes, joined by ",
     * ", so versions 1.0 and 2.0 give "1.0, 2.0".
     */
    public String getFixVersionsDisplayText() {
        List<String> fixVersionNames = newArrayList();
        if (mFixVersions != null) {
            for (JiraVersion version : mFixVersions) {
                fixVersionNames.add(version.name);
            }
        }
        return mFixVersions == null ? "" : on(", ").join(fixVersionNames);
    }

    public String getComponentDisplayText() {
        List<String> componentNames = newArrayList();
        if (mComponents != null) {
            for (JiraComponent component : mComponents) {
                componentNames.add(component.name);
            }
        }
        return mComponents == null ? "" : on(", ").join(componentNames);
    }

    public String getResolutionDisplayText() {
        List<String> resolutionNames = newArrayList();
        if (mResolutions != null) {
            for (JiraResolution resolution : mResolutions) {
                resolutionNames.add(resolution.name);
            }
        }
        return mResolutions == null ? "" : on(", ").join(resolutionNames);
    }
}
