/*
 * Reads and writes entries of an issue's raw "fields" map, which holds JSON-shaped data (maps,
 * lists, strings) as Gson parsed it. Getters turn one entry back into a model object by
 * serializing it to JSON and parsing that JSON into the target class. Setters do the reverse,
 * converting a model object into a HashMap or HashMap array so the map keeps holding plain
 * JSON-shaped values that the getters can read again. List getters turn any failure into an empty
 * list, while most single-object getters let exceptions propagate.
 */
package com.ixnenix.jira.data;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixnenix.jira.model.Attachment;
import com.ixnenix.jira.model.Issue;
import com.ixnenix.jira.model.JiraComponent;
import com.ixnenix.jira.model.JiraCustomField;
import com.ixnenix.jira.model.JiraIssueType;
import com.ixnenix.jira.model.JiraPriority;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.model.JiraStatus;
import com.ixnenix.jira.model.JiraUser;
import com.ixnenix.jira.model.JiraVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueFieldUtils {

	private static final Gson mGson = 
			new Gson();
	
	/**
	 * A missing key gives null, toJson(null) gives "null", and Gson parses that back to null, so
	 * an absent field yields null rather than an exception.
	 */
	public static JiraCustomField getCustomField(Map<String, Object> fields, String fieldKey) {
		return mGson.fromJson(mGson.toJson(fields.get(fieldKey)), JiraCustomField.class);
	}
	
	public static List<JiraCustomField> getCustomArrayField(Map<String, Object> fields, String fieldKey) {
		// Example: with no "customfield_x" entry the array parses to null,
		// Lists.newArrayList(null) throws, and the catch returns an empty list.
		try {
			return Lists.newArrayList(mGson.fromJson(mGson.toJson(fields.get(fieldKey)), JiraCustomField[].class));
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	public static List<JiraComponent> getComponents(Map<String, Object> fields) {
		try {
			return Lists.newArrayList(
					mGson.fromJson(mGson.toJson(fields.get("components")), JiraComponent[].class));
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	public static JiraIssueType getIssueType(Map<String, Object> fields) {
		return mGson.fromJson(mGson.toJson(fields.get("issuetype")), JiraIssueType.class);
	}
	
	public static JiraPriority getPriority(Map<String, Object> fields) {
		return mGson.fromJson(mGson.toJson(fields.get("priority")), JiraPriority.class);
	}
	
	public static JiraStatus getStatus(Map<String, Object> fields) {
		return mGson.fromJson(mGson.toJson(fields.get("status")), JiraStatus.class);
	}
	
	public static JiraUser getAssignee(Map<String, Object> fields) {
		return mGson.fromJson(mGson.toJson(fields.get("assignee")), JiraUser.class);
	}
	
	public static String getSummary(Map<String, Object> fields) {
		// Plain cast: a value that is not a String throws ClassCastException, and a missing key
		// returns null.
		return (String) fields.get("summary");
	}
	
	public static String getUpdated(Map<String, Object> fields) {
		return (String) fields.get("updated");
	}
	
	public static String getCreated(Map<String, Object> fields) {
		return (String) fields.get("created");
	}
	
	public static JiraUser getReporter(Map<String, Object> fields) {
		return mGson.fromJson(mGson.toJson(fields.get("reporter")), JiraUser.class);
	}
	
	public static List<JiraVersion> getFixVersions(Map<String, Object> fields) {
		try {
			return Lists.newArrayList(
					mGson.fromJson(mGson.toJson(fields.get("fixVersions")), JiraVersion[].class));
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	public static List<Issue> getSubTasks(Map<String, Object> fields) {
		try {
			return Lists.newArrayList(
					mGson.fromJson(mGson.toJson(fields.get("subtasks")), Issue[].class));
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	/**
	 * Unlike the other single-object getters, any parse failure here is reported as null.
	 */
	public static Issue getParentTask(Map<String, Object> fields) {
		try {
			return mGson.fromJson(mGson.toJson(fields.get("parent")), Issue.class);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static List<Attachment> getAttachments(Map<String, Object> fields) {
		try {
			return Lists.newArrayList(
					mGson.fromJson(mGson.toJson(fields.get("attachment")), Attachment[].class));
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	public static String getDescription(Map<String, Object> fields) {
		return (String)fields.get("description");
	}
	
	public static String getAssigneeDisplayName(Map<String, Object> fields) {
		JiraUser assignee = getAssignee(fields);
		// A missing or JSON-null assignee parses to null and shows as "(Unassigned)".
		return assignee != null ? assignee.displayName : "(Unassigned)";
	}
	
	public static String getProjectKey(Map<String, Object> fields) {
		// Requires a "project" entry; with none, the parse yields null and reading key throws a
		// NullPointerException.
		return mGson.fromJson(mGson.toJson(fields.get("project")), JiraProject.class).key;
	}
	
	public static List<String> getLabels(Map<String, Object> fields) {
		try {
			// The raw entry must already be an ArrayList; a null or differently typed entry ends
			// in the catch and gives an empty list.
			return Lists.newArrayList((ArrayList<String>)fields.get("labels")); 
		} catch (Exception e) {
			return Lists.newArrayList();
		}
	}
	
	/**
	 * Changes the nested status map in place instead of replacing it, so its other keys survive;
	 * this only works when that entry is a LinkedTreeMap, as Gson builds for nested objects, and
	 * otherwise nothing changes.
	 */
	public static void setStatusId(Map<String, Object> fields, String statusId) {
		try {
			((LinkedTreeMap<String, Object>)fields.get("status")).put("id", statusId);
		} catch (Exception e) {
			// that's ok
		}
	}
	
	public static void setStatusName(Map<String, Object> fields, String statusName) {
		try {
			((LinkedTreeMap<String, Object>)fields.get("status")).put("name", statusName);
		} catch (Exception e) {
			// that's ok
		}
	}
 	
	public static void setPriority(Map<String, Object> fields, JiraPriority priority) {
		// Stores a HashMap instead of the JiraPriority object so getPriority, which round-trips
		// through JSON, reads it back like server data; a null priority is stored as null.
		fields.put("priority", mGson.fromJson(mGson.toJson(priority), HashMap.class));
	}
	
	public static void setIssueType(Map<String, Object> fields, JiraIssueType issueType) {
		fields.put("issuetype", mGson.fromJson(mGson.toJson(issueType), HashMap.class));
	}
	
	public static void setFixVersions(Map<String, Object> fields, List<JiraVersion> fixVersions) {
		// Lists become arrays of maps, which Gson serializes as JSON arrays that getFixVersions
		// can parse again.
		fields.put("fixVersions", mGson.fromJson(mGson.toJson(fixVersions), HashMap[].class));
	}
	
	public static void setUpdated(Map<String, Object> fields, String updated) {
		fields.put("updated", updated);
	}
	
	public static void setDescription(Map<String, Object> fields, String description) {
		fields.put("description", description);
	}
	
	public static void setSummary(Map<String, Object> fields, String summary) {
		fields.put("summary", summary);
	}
	
	public static void setAssignee(Map<String, Object> fields, JiraUser assignee) {
		fields.put("assignee", mGson.fromJson(mGson.toJson(assignee), HashMap.class));
	}
	
	public static void setComponents(Map<String, Object> fields, List<JiraComponent> components) {
		fields.put("components", mGson.fromJson(mGson.toJson(components), HashMap[].class));
	}
	
	public static void setProject(Map<String, Object> fields, JiraProject project) {
		fields.put("project", mGson.fromJson(mGson.toJson(project), HashMap.class));
	}
}
