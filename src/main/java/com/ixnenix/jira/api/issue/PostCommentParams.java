/*
 * Request body for posting a comment; the text is written under the JSON key body.
 */
package com.ixnenix.jira.api.issue;

import com.google.gson.annotations.SerializedName;
import com.ixnenix.jira.network.ApiParams;

public class PostCommentParams extends ApiParams {
        @SerializedName("body") public String body;

        public PostCommentParams(String comment){
            this.body = comment;
        }
    }
