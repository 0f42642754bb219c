/*
 * Holds a Gson-mapped map of field definitions from a validation response and answers two
 * questions about it. One is whether a field name exists, ignoring case. The other is which custom
 * fields qualify: getCustomFields filters entries through isCustomTypeSupported on the schema's
 * custom namespace, then keeps only those whose schema type is string or array. Both public
 * methods iterate the fields map directly, so deserialization must have populated it first.
 */
package com.ixnenix.jira.model;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JiraValidationFields {
    @SerializedName("fields")
    public Map<String, JiraValidationField> fields;

    /**
     * Linear, case-insensitive scan of the keys; for example "Summary" matches a key "summary".
     * The fields map must be non-null.
     */
    public boolean containsIgnoreCase(String fieldName) {
        for (String key : fields.keySet()) {
            if (StringUtils.equalsIgnoreCase(key, fieldName)) {
                return true;
            }
        }
        return false;
    }

    public List<JiraValidationField> getCustomFields() {
        List<JiraValidationField> list = Lists.newArrayList();
        for (String key : fields.keySet()) {
            JiraValidationField field = fields.get(key);
            // Null entries are skipped. A non-null field must have a non-null schema, since
            // schema.customNamespace is read unguarded. Unsupported namespaces, including a null
            // one, are skipped.
            if (field == null || !isCustomTypeSupported(field.schema.customNamespace)) {
                continue;
            }

            // Only string and array custom fields are collected
            if (StringUtils.equals(field.schema.type, "string")) {
                list.add(field);
            } else if (StringUtils.equals(field.schema.type, "array")) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * Exact, case-sensitive match against six system custom field type keys; a null namespace
     * returns false.
     */
    private boolean isCustomTypeSupported(String customNamespace) {
        return StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multicheckboxes", customNamespace)
                || StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:textarea", customNamespace)
                || StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:multiselect", customNamespace)
                || StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:userpicker", customNamespace)
                || StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:select", customNamespace)
                || StringUtils.equals("com.atlassian.jira.plugin.system.customfieldtypes:radiobuttons", customNamespace);
    }
}
