/*
 * Request body whose single field Gson writes under the JSON key name.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.network.ApiParams;

public class AssignIssueParams extends ApiParams {
    public AssignIssueParams(String name) {
        this.name = name;
    }

    @SerializedName("name")
    public String name;
}
