/*
 * Validation data for one field: its name, whether it is required, whether it has a default, the
 * values it allows and its schema.
 */
package com.ixnenix.jira.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JiraValidationField {
    @SerializedName("name")
    public String name;
    @SerializedName("required")
    public boolean required;
    @SerializedName("allowedValues")
    public List<JiraFieldAllowedValue> allowValues;
    @SerializedName("hasDefaultValue")
    public boolean hasDefaultValue;
    @SerializedName("schema")
    public JiraFieldSchema schema;
}
