/*
 * Runs one page of a JQL issue search as a GET whose URL is assembled each time it is requested.
 * getRequestUrl passes the stored offset, page size and JQL fragment, together with the projects
 * chosen at that moment, through the nested JqlQueryBuilder. It then logs the URL as an event and
 * returns it. Replies are parsed into JqlResponse, and a cached-data callback goes to ApiMethodV2
 * along with the usual listeners.
 */
package com.ixnenix.jira.api.search;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.ixnenix.jira.JiraApplication;
import com.ixnenix.jira.data.CachedDataCallback;
import com.ixnenix.jira.model.JiraProject;
import com.ixnenix.jira.network.ApiMethodV2;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Fetches one page of JQL search results. The query is limited to the projects chosen in the app.
 */
public class JqlMethod extends ApiMethodV2 {
    private static final String TAG = JqlMethod.class.getCanonicalName();
    private String mJql;
    private final int mStartAt;
    private final int mMaxResults;

    public JqlMethod(RequestQueue requests, int startAt, int maxResults, String jql, Response.Listener<JqlResponse> success,
                     Response.ErrorListener failure, CachedDataCallback<JqlResponse> cachedListener) {
        super(requests, null, success, failure, cachedListener);
        mJql = jql;
        mStartAt = startAt;
        mMaxResults = maxResults;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return JqlResponse.class;
    }

    @Override
    public String getRequestUrl() {
        // The chosen projects are read on every call, so a change made after construction still
        // shows in the URL.
        String url = JqlQueryBuilder.getBuilder()
                .setBounds(mStartAt, mMaxResults)
                .setJql(mJql)
                .setProjects(JiraApplication.getInstance().getChosenProjects())
                .build();
        // Only the logging is guarded: JSONObject.put declares JSONException, and any failure is
        // swallowed so the URL is still returned.
        try {
            JSONObject properties = new JSONObject();
            // Splits the URL into 255-character pieces keyed url0, url1 and so on; a 600-character
            // URL gives 600 / 255 = 2, so three pieces: 0-255, 255-510 and 510-600.
            for (int i = 0; i <= url.length() / 255; i++) {
                String key = "url" + i;
                String value = url.substring(i * 255, Math.min((i + 1) * 255, url.length()));
                properties.put(key, value);
            }
            JiraApplication.getInstance().logEvent("jql_method_executed", properties);
        } catch (Exception ignored) {
            //prevent logging failure
        }
        return url;
    }

    @Override
    public boolean isSingleRequest() {
        return true;
    }

    @Override
    public Object getRequestTag() {
        return TAG;
    }

    /**
     * Joins the base path, the startAt and maxResults pair, and a jql value headed by a project
     * filter; nothing is URL-encoded here, so the JQL must already use + for spaces.
     */
    private static class JqlQueryBuilder {
        /**
         * The fields value decodes to *all,-comment, which asks for every field except comments.
         */
        private static final String BASE = "/rest/api/2/search?fields=*all%2C-comment";

        private List<JiraProject> mProjects;
        private int mMaxResults;
        private int mStart;
        private String mJql;

        static JqlQueryBuilder getBuilder() {
            return new JqlQueryBuilder();
        }

        JqlQueryBuilder setProjects(List<JiraProject> projects) {
            // The list is copied, so later changes to the caller's list do not alter this query.
            mProjects = Lists.newArrayList(projects);
            return this;
        }

        JqlQueryBuilder setJql(String jql) {
            mJql = jql;
            return this;
        }

        JqlQueryBuilder setBounds(int start, int maxResults) {
            mStart = start;
            mMaxResults = maxResults;
            return this;
        }

        String build() {
            return BASE + buildBoundsClause() + buildJqlClause();
        }

        private String buildBoundsClause() {
            return String.format("&startAt=%s&maxResults=%s", mStart, mMaxResults);
        }

        private String buildJqlClause() {
            // With projects A and B, ORDER+BY+created gives project+in+('A','B')+ORDER+BY+created;
            // a null or empty JQL gives the project clause alone; status=Open gives
            // project+in+('A','B')+AND+status=Open. With no projects the clause is empty.
            if (StringUtils.startsWith(mJql, "ORDER+BY"))
                return String.format("&jql=%s%s", computeProjectsClauseWithoutAnd(), mJql);
            else if (StringUtils.isEmpty(mJql))
                return String.format("&jql=%s", computeProjectsClauseWithoutAnd());
            else
                return String.format("&jql=%s%s", computeProjectsClause(), mJql);
        }

        private String computeProjectsClause() {
            return mProjects.isEmpty() ? "" : String.format("project+in+(%s)+AND+", computeProjectsInClause());
        }

        private String computeProjectsClauseWithoutAnd() {
            return mProjects.isEmpty() ? "" : String.format("project+in+(%s)+", computeProjectsInClause());
        }

        private String computeProjectsInClause() {
            List<String> keys = Lists.newArrayList();
            for (JiraProject project : mProjects)
                keys.add("'" + project.key + "'");
            return Joiner.on(",").join(keys);
        }
    }
}
