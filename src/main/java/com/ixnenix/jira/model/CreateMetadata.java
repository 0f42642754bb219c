/*
 * Models the create-issue metadata as projects, then issue types, then field maps, and answers two
 * case-insensitive lookups on it. Both methods walk the same path: find projects whose key
 * matches, then search each issue type's field map for a key that matches the field name.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CreateMetadata {
    @SerializedName("projects")
    public List<JiraProjectMetadata> projects;

    /**
     * Project key and field name are matched ignoring case. The first issue type that lists the
     * field decides the result. Null issue types and null field maps are skipped. Returns false
     * when nothing matches.
     */
    public boolean isRequired(String projectKey, String fieldName) {
        // Every project with a matching key is searched in list order, so if two entries share a
        // key, the second is reached only when the first has no matching field.
        for (JiraProjectMetadata metadata : projects) {
            if (StringUtils.equalsIgnoreCase(metadata.key, projectKey)) {
                for (JiraIssueTypeMetadata issueTypeMetadata : metadata.issueTypes) {
                    if (issueTypeMetadata != null && issueTypeMetadata.fields != null)
                        for (String field : issueTypeMetadata.fields.keySet()) {
                            if (StringUtils.equalsIgnoreCase(field, fieldName)) {
                                // The map is read with the key exactly as stored, not the caller's
                                // spelling. For example, a stored key "Summary" matches a request
                                // for "summary", and the entry is fetched with get("Summary").
                                return issueTypeMetadata.fields.get(field).required;
                            }
                        }
                }
            }
        }
        return false;
    }

    /**
     * Walks the same way as isRequired but stops at the first field name that matches, ignoring
     * case, and returns true. The field's required flag plays no part, so an optional field still
     * counts as present.
     */
    public boolean containsIgnoreCase(String projectKey, String fieldName) {
        for (JiraProjectMetadata metadata : projects) {
            if (StringUtils.equalsIgnoreCase(metadata.key, projectKey)) {
                for (JiraIssueTypeMetadata issueTypeMetadata : metadata.issueTypes) {
                    if (issueTypeMetadata != null && issueTypeMetadata.fields != null)
                        for (String field : issueTypeMetadata.fields.keySet()) {
                            if (StringUtils.equalsIgnoreCase(field, fieldName)) {
                                return true;
                            }
                        }
                }
            }
        }
        return false;
    }
}
