/*
 * Answers a small part of JIRA's REST API version 2, plus GreenHopper's sprint list, from an
 * in-memory Store, rendering JIRA-shaped JSON; unlike JIRA, many rendered values are fixed rather
 * than read from configuration.
 */
package jirastandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The REST calls of the stand-in, for one request: routes a path below the context path, works on
 * the store (the caller holds its lock) and renders JIRA's JSON with links built from base.
 */
final class Api {

    /** A reply: status code and a JSON value (a Map/List tree), or null for an empty body. */
    static final class Reply {
        final int code;
        final Object json;

        Reply(int code, Object json) {
            this.code = code;
            this.json = json;
        }
    }

    /** An error reply in JIRA's form: {"errorMessages":[..],"errors":{..}}. */
    static final class Failure extends RuntimeException {
        final int code;
        final Map<String, Object> json;

        Failure(int code, List<String> messages, Map<String, String> errors) {
            super(code + " " + messages + errors);
            this.code = code;
            this.json = obj("errorMessages", messages, "errors", errors);
        }
    }

    static Failure failure(int code, String message) {
        return new Failure(code, Collections.singletonList(message), new LinkedHashMap<String, String>());
    }

    static Failure fieldError(String field, String message) {
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put(field, message);
        return new Failure(400, new ArrayList<String>(), errors);
    }

    private static final String CUSTOM_TYPES = "com.atlassian.jira.plugin.system.customfieldtypes:";
    private static final String[][] ROLES = {
            {"10000", "Users", "A project role that represents users in a project"},
            {"10001", "Developers", "A project role that represents developers in a project"},
            {"10002", "Administrators", "A project role that represents administrators in a project"}};

    private final Store store;
    private final String base;
    private final Store.User me;

    Api(Store store, String base, Store.User me) {
        this.store = store;
        this.base = base;
        this.me = me;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static Reply ok(Object json) {
        return new Reply(200, json);
    }

    private static Reply noContent() {
        return new Reply(204, null);
    }

    private static Failure notAllowed() {
        return failure(405, "Method not allowed.");
    }

    // ---- routing ----

    /** path is below the context path, e.g. /rest/api/2/issue/MOB-1; body is the request's JSON or null. */
    Reply route(String method, String path, Map<String, String> q, JsonElement body) {
        boolean get = method.equals("GET");
        if (path.equals("/rest/greenhopper/latest/integration/teamcalendars/sprint/list")) {
            return get ? ok(sprints(q.get("jql"))) : reject();
        }
        if (!path.startsWith("/rest/api/2/")) {
            throw failure(404, "Not found: " + path);
        }
        List<String> seg = Arrays.asList(path.substring("/rest/api/2/".length()).split("/"));
        String first = seg.get(0);
        int n = seg.size();
        String last = seg.get(n - 1);
        switch (first) {
            case "project":
                if (n == 1) {
                    return get ? ok(projects()) : reject();
                }
                Store.Project p = visibleProject(seg.get(1), n >= 3 && seg.get(2).equals("role"));
                if (n == 2) {
                    return get ? ok(projectDetails(p)) : reject();
                }
                if (n == 3 && last.equals("versions")) {
                    return get ? ok(versions(p)) : reject();
                }
                if (n == 3 && last.equals("components")) {
                    return get ? ok(components(p)) : reject();
                }
                if (n == 3 && last.equals("role")) {
                    return get ? ok(roles(p)) : reject();
                }
                if (n == 4 && seg.get(2).equals("role")) {
                    return get ? ok(role(p, last)) : reject();
                }
                break;
            case "user":
                if (n == 1) {
                    return get ? ok(user(namedUser(q.get("username")))) : reject();
                }
                if (n == 3 && seg.get(1).equals("assignable") && last.equals("search")) {
                    return get ? ok(assignable(q)) : reject();
                }
                break;
            case "myself":
                return get ? ok(user(me)) : reject();
            case "group":
                return get ? ok(group(q.get("groupname"))) : reject();
            case "issuetype":
                return get ? ok(list(store.seed.issueTypes, this::type)) : reject();
            case "priority":
                return get ? ok(list(store.seed.priorities, this::priority)) : reject();
            case "resolution":
                return get ? ok(list(store.seed.resolutions, this::resolution)) : reject();
            case "search":
                return get ? ok(search(q)) : reject();
            case "filter":
                if (n == 1) {
                    return method.equals("POST") ? ok(createFilter(object(body), null)) : reject();
                }
                if (n == 2 && last.equals("favourite")) {
                    return get ? ok(favourites()) : reject();
                }
                if (n == 2) {
                    Store.Filter f = store.filter(last);
                    // Only the owner or a user who has the filter as a favourite may read it, and
                    // only the owner may change it; JIRA also grants access through a filter's
                    // share permissions, which are not modelled here.
                    if (f == null || !(f.owner.equals(me.name) || f.favouriteOf.contains(me.name))) {
                        throw failure(404, "The selected filter is not available to you, perhaps it has been deleted or had its permissions changed.");
                    }
                    if (get) {
                        return ok(filter(f));
                    }
                    if (method.equals("PUT")) {
                        if (!f.owner.equals(me.name)) {
                            throw failure(404, "The selected filter is not available to you, perhaps it has been deleted or had its permissions changed.");
                        }
                        return ok(createFilter(object(body), f));
                    }
                    return reject();
                }
                break;
            case "issue":
                return issueRoutes(method, seg, q, body);
            default:
        }
        throw failure(404, "Not found: " + path);
    }

    private static Reply reject() {
        throw notAllowed();
    }

    private Reply issueRoutes(String method, List<String> seg, Map<String, String> q, JsonElement body) {
        int n = seg.size();
        boolean get = method.equals("GET");
        if (n == 1) {
            return method.equals("POST") ? createIssue(object(body)) : reject();
        }
        if (n == 2 && seg.get(1).equals("createmeta")) {
            return get ? ok(createMeta(q)) : reject();
        }
        Store.Issue is = visibleIssue(seg.get(1));
        if (n == 2) {
            if (get) {
                store.viewed(me, is);
                // Only the fields parameter is honoured; the expand parameter that JIRA applies
                // (renderedFields, names, changelog and so on) is ignored, although the reply
                // still advertises those expansions.
                return ok(issue(is, fieldFilter(q.get("fields"), "*all")));
            }
            if (method.equals("PUT")) {
                editIssue(is, object(body));
                return noContent();
            }
            return reject();
        }
        if (n != 3) {
            throw failure(404, "Not found.");
        }
        switch (seg.get(2)) {
            case "comment":
                if (get) {
                    return ok(page("comments", list(is.comments, c -> comment(is, c))));
                }
                return method.equals("POST") ? new Reply(201, addComment(is, object(body))) : reject();
            case "worklog":
                if (get) {
                    List<Store.Worklog> sorted = new ArrayList<>(is.worklogs);
                    sorted.sort((a, b) -> a.started.compareTo(b.started));
                    return ok(page("worklogs", list(sorted, w -> worklog(is, w))));
                }
                return method.equals("POST") ? new Reply(201, addWorklog(is, object(body))) : reject();
            case "transitions":
                if (get) {
                    return ok(obj("expand", "transitions", "transitions", list(transitions(is), this::transition)));
                }
                if (method.equals("POST")) {
                    transit(is, object(body));
                    return noContent();
                }
                return reject();
            case "assignee":
                if (method.equals("PUT")) {
                    assign(is, object(body));
                    return noContent();
                }
                return reject();
            case "editmeta":
                return get ? ok(obj("fields", editable(is) ? fieldMetas(is.project, store.type(is.type), false, is) : obj()))
                        : reject();
            default:
                throw failure(404, "Not found.");
        }
    }

    private static JsonObject object(JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            throw failure(400, "The request body is not a JSON object.");
        }
        return body.getAsJsonObject();
    }

    private interface Render<T> {
        Object apply(T t);
    }

    private static <T> List<Object> list(List<T> items, Render<T> render) {
        List<Object> out = new ArrayList<>();
        for (T t : items) {
            out.add(render.apply(t));
        }
        return out;
    }

    private static Map<String, Object> page(String name, List<Object> items) {
        // The page always starts at 0 and holds every item, so any startAt or maxResults sent with
        // a comment or worklog request is ignored, whereas JIRA's comment listing pages by those
        // parameters.
        return obj("startAt", 0, "maxResults", items.size(), "total", items.size(), name, items);
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return q.containsKey(name) ? Integer.parseInt(q.get(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw failure(400, "The value '" + q.get(name) + "' of parameter " + name + " is not a number.");
        }
    }

    // ---- visibility ----

    private Store.Project visibleProject(String idOrKey, boolean orIssueKey) {
        Store.Project p = store.project(idOrKey);
        if (p == null && orIssueKey && store.issue(idOrKey) != null) {
            p = store.issue(idOrKey).project;
        }
        if (!store.member(me, p)) {
            throw failure(404, "No project could be found with key '" + idOrKey + "'.");
        }
        return p;
    }

    private Store.Issue visibleIssue(String idOrKey) {
        Store.Issue is = store.issue(idOrKey);
        if (is == null || !store.member(me, is.project)) {
            throw failure(404, "Issue Does Not Exist");
        }
        return is;
    }

    private Store.User namedUser(String name) {
        Store.User u = name == null ? null : store.user(name);
        if (u == null) {
            throw failure(404, "The user named '" + name + "' does not exist");
        }
        return u;
    }

    // ---- rendering ----

    private Map<String, Object> avatars(String path, String param) {
        return obj("48x48", base + path + "?size=large&" + param, "24x24", base + path + "?size=small&" + param,
                "16x16", base + path + "?size=xsmall&" + param, "32x32", base + path + "?size=medium&" + param);
    }

    Map<String, Object> user(Store.User u) {
        // Every user is reported as active and in the UTC time zone, while JIRA reports each
        // user's own active flag and configured time zone.
        return u == null ? null : obj("self", base + "/rest/api/2/user?username=" + enc(u.name), "key", u.name,
                "name", u.name, "emailAddress", u.email,
                "avatarUrls", avatars("/secure/useravatar", "ownerId=" + enc(u.name)),
                "displayName", u.displayName, "active", true, "timeZone", "UTC");
    }

    private Map<String, Object> user(String name) {
        return name == null ? null : user(store.user(name));
    }

    private Map<String, Object> project(Store.Project p) {
        // The project type is always reported as software, whereas JIRA reports each project's
        // actual type.
        return obj("expand", "description,lead,url,projectKeys", "self", base + "/rest/api/2/project/" + p.id,
                "id", p.id, "key", p.key, "name", p.name,
                "avatarUrls", avatars("/secure/projectavatar", "pid=" + p.id), "projectTypeKey", "software");
    }

    private Map<String, Object> projectDetails(Store.Project p) {
        Map<String, Object> m = project(p);
        // The description is always empty here; JIRA returns the project's own description.
        m.put("description", "");
        m.put("lead", user(p.lead));
        m.put("components", components(p));
        m.put("issueTypes", list(store.seed.issueTypes, this::type));
        m.put("versions", versions(p));
        return m;
    }

    private Map<String, Object> status(Store.Status st) {
        Store.StatusCategory c = store.category(st);
        return obj("self", base + "/rest/api/2/status/" + st.id, "description", st.description,
                "iconUrl", base + "/images/icons/statuses/" + st.icon + ".png", "name", st.name, "id", st.id,
                "statusCategory", obj("self", base + "/rest/api/2/statuscategory/" + c.id, "id", c.id, "key", c.key,
                        "colorName", c.colorName, "name", c.name));
    }

    private Map<String, Object> type(Store.IssueType t) {
        return obj("self", base + "/rest/api/2/issuetype/" + t.id, "id", t.id, "description", t.description,
                "iconUrl", base + "/images/icons/issuetypes/" + t.icon + ".png", "name", t.name, "subtask", t.subtask);
    }

    private Map<String, Object> priority(Store.Priority p) {
        return p == null ? null : obj("self", base + "/rest/api/2/priority/" + p.id, "statusColor", p.color,
                "description", p.description, "iconUrl", base + "/images/icons/priorities/" + p.icon + ".png",
                "name", p.name, "id", p.id);
    }

    private Map<String, Object> resolution(Store.Resolution r) {
        return r == null ? null : obj("self", base + "/rest/api/2/resolution/" + r.id, "id", r.id,
                "description", r.description, "name", r.name);
    }

    private Map<String, Object> component(Store.Project p, Store.Component c, boolean full) {
        Map<String, Object> m = obj("self", base + "/rest/api/2/component/" + c.id, "id", c.id, "name", c.name,
                "description", c.description);
        if (full) {
            m.put("lead", user(c.lead));
            // The assignee type is fixed to PROJECT_DEFAULT and marked not valid for every
            // component, where JIRA reports the component's configured assignee type and its
            // validity.
            m.put("assigneeType", "PROJECT_DEFAULT");
            m.put("isAssigneeTypeValid", false);
            m.put("project", p.key);
            m.put("projectId", Long.parseLong(p.id));
        }
        return m;
    }

    private Map<String, Object> version(Store.Project p, Store.Version v, boolean full) {
        Map<String, Object> m = obj("self", base + "/rest/api/2/version/" + v.id, "id", v.id,
                "description", v.description == null ? "" : v.description, "name", v.name,
                "archived", v.archived, "released", v.released);
        if (v.releaseDate != null) {
            m.put("releaseDate", Store.day(v.releaseDate));
        }
        if (full) {
            m.put("projectId", Long.parseLong(p.id));
        }
        return m;
    }

    private List<Object> components(Store.Project p) {
        List<Store.Component> sorted = new ArrayList<>(p.components);
        sorted.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list(sorted, c -> component(p, c, true));
    }

    private List<Object> versions(Store.Project p) {
        return list(p.versions, v -> version(p, v, true));
    }

    private Map<String, Object> option(Store.Option o) {
        return obj("self", base + "/rest/api/2/customFieldOption/" + o.id, "value", o.value, "id", o.id);
    }

    private Map<String, Object> attachment(Store.Attachment a) {
        Map<String, Object> m = obj("self", base + "/rest/api/2/attachment/" + a.id, "id", a.id,
                "filename", a.filename, "author", user(a.author), "created", Store.date(a.created),
                "size", JiraStandInServer.content(store, a).length, "mimeType", a.mimeType,
                "content", base + "/secure/attachment/" + a.id + "/" + enc(a.filename).replace("+", "%20"));
        if (a.mimeType.startsWith("image/")) {
            m.put("thumbnail", base + "/secure/thumbnail/" + a.id + "/_thumb_" + a.id + ".png");
        }
        return m;
    }

    private Map<String, Object> comment(Store.Issue is, Store.Comment c) {
        return obj("self", base + "/rest/api/2/issue/" + is.id + "/comment/" + c.id, "id", c.id,
                "author", user(c.author), "body", c.body, "updateAuthor", user(c.updateAuthor),
                "created", Store.date(c.created), "updated", Store.date(c.updated));
    }

    private Map<String, Object> worklog(Store.Issue is, Store.Worklog w) {
        return obj("self", base + "/rest/api/2/issue/" + is.id + "/worklog/" + w.id, "author", user(w.author),
                "updateAuthor", user(w.updateAuthor), "comment", w.comment == null ? "" : w.comment,
                "created", Store.date(w.created), "updated", Store.date(w.updated), "started", Store.date(w.started),
                "timeSpent", w.timeSpent, "timeSpentSeconds", w.timeSpentSeconds, "id", w.id, "issueId", is.id);
    }

    private Map<String, Object> transition(Store.Transition t) {
        // Every transition claims to have no screen, where JIRA reports true for transitions that
        // show one.
        return obj("id", t.id, "name", t.name, "to", status(store.status(t.to)), "hasScreen", false);
    }

    private Map<String, Object> filter(Store.Filter f) {
        // The share permissions are always an empty list, where JIRA lists the filter's actual
        // sharing.
        return obj("self", base + "/rest/api/2/filter/" + f.id, "id", f.id, "name", f.name,
                "description", f.description, "owner", user(f.owner), "jql", f.jql,
                "viewUrl", base + "/issues/?filter=" + f.id, "searchUrl", base + "/rest/api/2/search?jql=" + enc(f.jql),
                "favourite", f.favouriteOf.contains(me.name), "sharePermissions", new ArrayList<Object>());
    }

    /** Parent and sub-task entries: a few fields, project included so a tapped ref can be shown at once. */
    private Map<String, Object> issueRef(Store.Issue is) {
        return obj("id", is.id, "key", is.key, "self", base + "/rest/api/2/issue/" + is.id,
                "fields", obj("summary", is.summary, "status", status(store.status(is.status)),
                        "priority", priority(store.priority(is.priority)), "issuetype", type(store.type(is.type)),
                        "project", obj("self", base + "/rest/api/2/project/" + is.project.id, "id", is.project.id,
                                "key", is.project.key, "name", is.project.name)));
    }

    /** The fields parameter: *all / *navigable = every field, -name drops one, other names keep only those. */
    private static Predicate<String> fieldFilter(String param, String fallback) {
        Set<String> keep = new HashSet<>();
        Set<String> drop = new HashSet<>();
        boolean all = false;
        for (String f : (param == null || param.trim().isEmpty() ? fallback : param).split(",")) {
            f = f.trim();
            if (f.equals("*all") || f.equals("*navigable")) {
                all = true;
            } else if (f.startsWith("-")) {
                drop.add(f.substring(1));
            } else {
                keep.add(f);
            }
        }
        boolean everything = all || keep.isEmpty();
        return f -> !drop.contains(f) && (everything || keep.contains(f));
    }

    Map<String, Object> issue(Store.Issue is, Predicate<String> wanted) {
        Store.Project p = is.project;
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("summary", is.summary);
        f.put("issuetype", type(store.type(is.type)));
        f.put("status", status(store.status(is.status)));
        f.put("priority", priority(store.priority(is.priority)));
        f.put("resolution", resolution(store.resolution(is.resolution)));
        f.put("resolutiondate", Store.date(is.resolutiondate));
        f.put("assignee", user(is.assignee));
        f.put("reporter", user(is.reporter));
        f.put("creator", user(is.creator));
        f.put("project", project(p));
        f.put("created", Store.date(is.created));
        f.put("updated", Store.date(is.updated));
        f.put("description", is.description);
        f.put("labels", is.labels);
        f.put("components", list(is.components, id -> component(p, store.component(p, id), false)));
        f.put("fixVersions", list(is.fixVersions, id -> version(p, store.version(p, id), false)));
        // Affects versions are always rendered empty and cannot be set by setField, while JIRA
        // stores and returns an issue's affected versions.
        f.put("versions", new ArrayList<Object>());
        f.put("attachment", list(is.attachments, this::attachment));
        f.put("subtasks", list(store.subtasks(is), this::issueRef));
        if (is.parent != null) {
            f.put("parent", issueRef(store.issue(is.parent)));
        }
        f.put("lastViewed", Store.date(store.lastViewed(me.name, is)));
        f.put("comment", page("comments", list(is.comments, c -> comment(is, c))));
        List<Object> worklogs = list(is.worklogs, w -> worklog(is, w));
        f.put("worklog", obj("startAt", 0, "maxResults", 20, "total", worklogs.size(),
                "worklogs", worklogs.subList(0, Math.min(20, worklogs.size()))));
        for (Store.CustomField cf : store.customFields(p)) {
            List<String> ids = is.custom.get(cf.id);
            List<Object> values = new ArrayList<>();
            for (Store.Option o : cf.options) {
                if (ids != null && ids.contains(o.id)) {
                    values.add(option(o));
                }
            }
            f.put(cf.id, values.isEmpty() ? null : values);
        }
        f.keySet().removeIf(name -> !wanted.test(name));
        return obj("expand", "renderedFields,names,schema,operations,editmeta,changelog", "id", is.id,
                "self", base + "/rest/api/2/issue/" + is.id, "key", is.key, "fields", f);
    }

    // ---- reads ----

    private List<Object> projects() {
        List<Store.Project> mine = new ArrayList<>();
        for (Store.Project p : store.seed.projects) {
            if (store.member(me, p)) {
                mine.add(p);
            }
        }
        mine.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list(mine, this::project);
    }

    private List<Object> assignable(Map<String, String> q) {
        Store.Project p;
        if (q.get("project") != null) {
            p = visibleProject(q.get("project"), false);
        } else if (q.get("issueKey") != null) {
            p = visibleIssue(q.get("issueKey")).project;
        } else {
            throw failure(400, "The parameter project is required");
        }
        String term = q.get("username") == null ? "" : q.get("username").toLowerCase(Locale.ROOT);
        List<Store.User> users = new ArrayList<>();
        for (String name : p.members) {
            Store.User u = store.user(name);
            if ((u.name + "\n" + u.displayName + "\n" + u.email).toLowerCase(Locale.ROOT).contains(term)) {
                users.add(u);
            }
        }
        users.sort((a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
        int from = Math.min(users.size(), Math.max(0, intParam(q, "startAt", 0)));
        int to = Math.min(users.size(), from + Math.max(0, intParam(q, "maxResults", 50)));
        return list(users.subList(from, to), this::user);
    }

    private Map<String, Object> roles(Store.Project p) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String[] r : ROLES) {
            m.put(r[1], base + "/rest/api/2/project/" + p.id + "/role/" + r[0]);
        }
        return m;
    }

    /** A role's actors: Administrators = the project lead, Users and Developers = the project's members. */
    private Map<String, Object> role(Store.Project p, String roleId) {
        for (int i = 0; i < ROLES.length; i++) {
            String[] r = ROLES[i];
            if (r[0].equals(roleId)) {
                List<String> names = r[1].equals("Administrators") ? Collections.singletonList(p.lead) : p.members;
                List<Object> actors = new ArrayList<>();
                for (String name : names) {
                    Store.User u = store.user(name);
                    // Actor ids are computed from the role's position and the actor's position,
                    // not stored: the third member under Developers (index 1) gets 10200 + 100 + 2
                    // = 10302, whereas in JIRA they are stored ids.
                    actors.add(obj("id", 10200L + 100 * i + actors.size(), "displayName", u.displayName,
                            "type", "atlassian-user-role-actor", "name", u.name,
                            "avatarUrl", base + "/secure/useravatar?size=xsmall&ownerId=" + enc(u.name)));
                }
                return obj("self", base + "/rest/api/2/project/" + p.id + "/role/" + r[0], "name", r[1],
                        "id", r[0], "description", r[2], "actors", actors);
            }
        }
        throw failure(404, "Can not retrieve a role actor for a null project role.");
    }

    private Map<String, Object> group(String name) {
        List<String> members = name == null ? null : store.seed.groups.get(name);
        if (members == null) {
            throw failure(404, "The group '" + name + "' does not exist.");
        }
        List<Object> users = new ArrayList<>();
        for (String m : members) {
            users.add(user(m));
        }
        return obj("name", name, "self", base + "/rest/api/2/group?groupname=" + enc(name),
                "users", obj("size", users.size(), "items", users, "max-results", 50, "start-index", 0,
                        "end-index", Math.max(0, users.size() - 1)),
                "expand", "users");
    }

    private List<Object> favourites() {
        List<Store.Filter> mine = new ArrayList<>();
        for (Store.Filter f : store.seed.filters) {
            if (f.favouriteOf.contains(me.name)) {
                mine.add(f);
            }
        }
        mine.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list(mine, this::filter);
    }

    private Jql.Query jql(String jql) {
        try {
            return Jql.parse(jql, store, me.name);
        } catch (Jql.Error e) {
            throw failure(400, e.getMessage());
        }
    }

    private Map<String, Object> search(Map<String, String> q) {
        Jql.Query query = jql(q.get("jql"));
        int startAt = Math.max(0, intParam(q, "startAt", 0));
        int max = intParam(q, "maxResults", 50);
        max = max < 0 ? 50 : Math.min(max, 1000);
        List<Store.Issue> hits = new ArrayList<>();
        for (Store.Issue is : store.issues) {
            if (store.member(me, is.project) && query.where.test(is)) {
                hits.add(is);
            }
        }
        hits.sort(query.order);
        Predicate<String> wanted = fieldFilter(q.get("fields"), "*navigable");
        List<Object> page = new ArrayList<>();
        for (int i = startAt; i < Math.min(hits.size(), startAt + max); i++) {
            page.add(issue(hits.get(i), wanted));
        }
        return obj("expand", "names,schema", "startAt", startAt, "maxResults", max, "total", hits.size(), "issues", page);
    }

    /** GreenHopper's team-calendar sprint list, for the projects named in the jql's project clauses. */
    private Map<String, Object> sprints(String jql) {
        Jql.Query query = jql(jql);
        List<Object> out = new ArrayList<>();
        for (Store.Sprint sp : store.seed.sprints) {
            Store.Project p = store.project(sp.project);
            boolean named = query.projects.isEmpty();
            for (String v : query.projects) {
                named |= v.equalsIgnoreCase(p.key) || v.equals(p.id) || v.equalsIgnoreCase(p.name);
            }
            if (named && store.member(me, p)) {
                out.add(obj("id", sp.id, "start", Store.format(sp.start, "ddMMyyyyHHmmss"),
                        "end", Store.format(sp.end, "ddMMyyyyHHmmss"), "name", sp.name, "closed", sp.closed,
                        "editable", true, "projects", Collections.singletonList(obj("key", p.key, "name", p.name)),
                        "viewBoardsUrl", base + "/secure/GHGoToBoard.jspa?sprintId=" + sp.id));
            }
        }
        return obj("sprints", out);
    }

    private List<Store.Transition> transitions(Store.Issue is) {
        List<Store.Transition> out = new ArrayList<>();
        for (Store.Transition t : store.seed.transitions) {
            if (t.from.contains(is.status)) {
                out.add(t);
            }
        }
        return out;
    }

    // ---- field metadata ----

    private boolean editable(Store.Issue is) {
        return !store.seed.fieldConfig.notEditableStatuses.contains(is.status);
    }

    private List<String> screen(Store.Project p, boolean create) {
        List<String> ids = new ArrayList<>(create ? store.seed.fieldConfig.create : store.seed.fieldConfig.edit);
        for (Store.CustomField cf : store.customFields(p)) {
            ids.add(cf.id);
        }
        return ids;
    }

    private Set<String> editableFields(Store.Issue is) {
        return editable(is) ? new HashSet<>(screen(is.project, false)) : new HashSet<String>();
    }

    private Map<String, Object> fieldMetas(Store.Project p, Store.IssueType t, boolean create, Store.Issue is) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : screen(p, create)) {
            out.put(f, fieldMeta(f, p, t, create, is));
        }
        return out;
    }

    private static String fieldName(String f) {
        switch (f) {
            case "issuetype":
                return "Issue Type";
            case "components":
                return "Component/s";
            case "fixVersions":
                return "Fix Version/s";
            default:
                return Character.toUpperCase(f.charAt(0)) + f.substring(1);
        }
    }

    private Map<String, Object> fieldMeta(String f, Store.Project p, Store.IssueType t, boolean create, Store.Issue is) {
        Map<String, Object> schema;
        Object allowed = null;
        String autoComplete = null;
        switch (f) {
            case "summary":
            case "description":
                schema = obj("type", "string", "system", f);
                break;
            case "project":
                schema = obj("type", "project", "system", f);
                allowed = Collections.singletonList(project(p));
                break;
            case "issuetype": {
                schema = obj("type", "issuetype", "system", f);
                List<Object> types = new ArrayList<>();
                for (Store.IssueType other : store.seed.issueTypes) {
                    if (other.subtask == t.subtask) {
                        types.add(type(other));
                    }
                }
                allowed = types;
                break;
            }
            case "priority":
                schema = obj("type", "priority", "system", f);
                allowed = list(store.seed.priorities, this::priority);
                break;
            case "assignee":
                schema = obj("type", "user", "system", f);
                autoComplete = base + "/rest/api/latest/user/assignable/search?"
                        + (create ? "project=" + p.key : "issueKey=" + is.key) + "&username=";
                break;
            case "components":
                schema = obj("type", "array", "items", "component", "system", f);
                allowed = list(p.components, c -> component(p, c, false));
                break;
            case "fixVersions": {
                schema = obj("type", "array", "items", "version", "system", f);
                List<Object> open = new ArrayList<>();
                for (Store.Version v : p.versions) {
                    if (!v.archived) {
                        open.add(version(p, v, false));
                    }
                }
                allowed = open;
                break;
            }
            case "labels":
                schema = obj("type", "array", "items", "string", "system", f);
                autoComplete = base + "/rest/api/1.0/labels/suggest?query=";
                break;
            default: {
                Store.CustomField cf = customField(p, f);
                schema = obj("type", "array", "items", "option", "custom", CUSTOM_TYPES + cf.type,
                        "customId", Long.parseLong(cf.id.substring("customfield_".length())));
                allowed = list(cf.options, this::option);
                return meta(f, cf.name, schema, allowed, null, create);
            }
        }
        return meta(f, fieldName(f), schema, allowed, autoComplete, create);
    }

    private Map<String, Object> meta(String f, String name, Map<String, Object> schema, Object allowed,
                                     String autoComplete, boolean create) {
        boolean array = "array".equals(schema.get("type"));
        Map<String, Object> m = obj("required", store.seed.fieldConfig.required.contains(f), "schema", schema,
                "name", name, "key", f, "operations", array ? Arrays.asList("add", "set", "remove") : Collections.singletonList("set"));
        if (allowed != null) {
            m.put("allowedValues", allowed);
        }
        if (autoComplete != null) {
            m.put("autoCompleteUrl", autoComplete);
        }
        if (create) {
            m.put("hasDefaultValue", store.seed.fieldConfig.hasDefaultValue.contains(f));
        }
        return m;
    }

    private Store.CustomField customField(Store.Project p, String id) {
        for (Store.CustomField cf : store.customFields(p)) {
            if (cf.id.equals(id)) {
                return cf;
            }
        }
        return null;
    }

    private Map<String, Object> createMeta(Map<String, String> q) {
        List<Object> projects = new ArrayList<>();
        for (Store.Project p : store.seed.projects) {
            if (!store.member(me, p) || !listed(q, "projectKeys", p.key) || !listed(q, "projectIds", p.id)) {
                continue;
            }
            List<Object> types = new ArrayList<>();
            for (Store.IssueType t : store.seed.issueTypes) {
                if (!t.subtask && listed(q, "issuetypeIds", t.id) && listed(q, "issuetypeNames", t.name)) {
                    Map<String, Object> m = type(t);
                    m.put("expand", "fields");
                    m.put("fields", fieldMetas(p, t, true, null));
                    types.add(m);
                }
            }
            Map<String, Object> m = project(p);
            m.remove("expand");
            m.remove("projectTypeKey");
            m.put("issuetypes", types);
            projects.add(m);
        }
        return obj("expand", "projects", "projects", projects);
    }

    /** True when the comma-separated filter parameter is absent or names value (case-insensitive). */
    private static boolean listed(Map<String, String> q, String param, String value) {
        if (q.get(param) == null) {
            return true;
        }
        for (String v : q.get(param).split(",")) {
            if (v.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- writes ----

    /** A JSON member as text (numbers too); null when absent or not a primitive. */
    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** The "id" member: "10000", 10000 or "10000.0" (ids that went through a Map<String,Object>) all give "10000". */
    private static String id(JsonObject o) {
        String v = text(o, "id");
        return v != null && v.matches("\\d+\\.0") ? v.substring(0, v.length() - 2) : v;
    }

    private static JsonObject member(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private Store.IssueType typeRef(JsonElement e) {
        JsonObject o = member(e);
        Store.IssueType t = id(o) != null ? store.type(id(o)) : null;
        return t != null ? t : text(o, "name") != null ? store.type(text(o, "name")) : null;
    }

    private Store.Priority priorityRef(JsonElement e) {
        JsonObject o = member(e);
        Store.Priority p = id(o) != null ? store.priority(id(o)) : null;
        return p != null ? p : text(o, "name") != null ? store.priority(text(o, "name")) : null;
    }

    private Store.Resolution resolutionRef(JsonElement e) {
        JsonObject o = member(e);
        Store.Resolution r = id(o) != null ? store.resolution(id(o)) : null;
        return r != null ? r : text(o, "name") != null ? store.resolution(text(o, "name")) : null;
    }

    /** Component or version ids of a JSON array of {id} / {name} objects; null (with an error) when one is unknown. */
    private List<String> refs(JsonElement e, Store.Project p, String field, Map<String, String> errors) {
        List<String> ids = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (!e.isJsonArray()) {
            errors.put(field, "Expected an array.");
            return null;
        }
        for (JsonElement item : e.getAsJsonArray()) {
            JsonObject o = member(item);
            String id = id(o);
            String name = text(o, "name");
            String found = null;
            if (field.equals("components")) {
                for (Store.Component c : p.components) {
                    found = c.id.equals(id) || (id == null && c.name.equalsIgnoreCase(name)) ? c.id : found;
                }
            } else {
                for (Store.Version v : p.versions) {
                    found = v.id.equals(id) || (id == null && v.name.equalsIgnoreCase(name)) ? v.id : found;
                }
            }
            if (found == null) {
                String kind = field.equals("components") ? "Component" : "Version";
                errors.put(field, id != null ? kind + " with id '" + id + "' does not exist."
                        : kind + " name '" + name + "' is not valid");
                return null;
            }
            if (!ids.contains(found)) {
                ids.add(found);
            }
        }
        return ids;
    }

    /** Sets one field of is (create or edit); problems go into errors. */
    private void setField(Store.Issue is, String f, JsonElement v, Map<String, String> errors) {
        Store.Project p = is.project;
        boolean none = v == null || v.isJsonNull();
        switch (f) {
            case "summary":
                if (none || !v.isJsonPrimitive() || v.getAsString().trim().isEmpty()) {
                    errors.put(f, "You must specify a summary of the issue.");
                } else {
                    is.summary = v.getAsString();
                }
                break;
            case "description":
                is.description = none || v.getAsString().trim().isEmpty() ? null : v.getAsString();
                break;
            case "issuetype": {
                Store.IssueType t = typeRef(v);
                if (t == null) {
                    errors.put(f, "Specify a valid issue type");
                } else if (is.type != null && store.type(is.type).subtask != t.subtask) {
                    errors.put(f, "The issue type selected is invalid.");
                } else {
                    is.type = t.id;
                }
                break;
            }
            case "priority": {
                Store.Priority pr = none ? store.priority(store.seed.defaults.get("priority")) : priorityRef(v);
                if (pr == null) {
                    errors.put(f, "The priority selected is invalid.");
                } else {
                    is.priority = pr.id;
                }
                break;
            }
            case "assignee": {
                String name = none ? null : text(member(v), "name");
                Store.User u = name == null ? null : store.user(name);
                if (name != null && (u == null || !store.member(u, p))) {
                    errors.put(f, "User '" + name + "' cannot be assigned issues.");
                } else {
                    is.assignee = u == null ? null : u.name;
                }
                break;
            }
            case "components":
            case "fixVersions": {
                List<String> ids = refs(v, p, f, errors);
                if (ids != null && f.equals("components")) {
                    is.components = ids;
                } else if (ids != null) {
                    is.fixVersions = ids;
                }
                break;
            }
            case "labels": {
                List<String> labels = new ArrayList<>();
                for (JsonElement l : none || !v.isJsonArray() ? new JsonArray() : v.getAsJsonArray()) {
                    String label = l.getAsString().trim();
                    if (label.isEmpty() || label.contains(" ")) {
                        errors.put(f, "The label '" + label + "' contains spaces which is invalid.");
                    } else if (!labels.contains(label)) {
                        labels.add(label);
                    }
                }
                is.labels = labels;
                break;
            }
            default: { // a custom field: options by id or value
                Store.CustomField cf = customField(p, f);
                List<String> ids = new ArrayList<>();
                for (JsonElement item : none || !v.isJsonArray() ? new JsonArray() : v.getAsJsonArray()) {
                    JsonObject o = member(item);
                    String found = null;
                    for (Store.Option opt : cf.options) {
                        String id = id(o);
                        found = opt.id.equals(id) || (id == null && opt.value.equals(text(o, "value"))) ? opt.id : found;
                    }
                    if (found == null) {
                        errors.put(f, "Option value '" + text(o, "value") + "' is not valid");
                    } else {
                        ids.add(found);
                    }
                }
                is.custom = new LinkedHashMap<>(is.custom);
                is.custom.put(f, ids);
            }
        }
    }

    private static String notOnScreen(String f) {
        return "Field '" + f + "' cannot be set. It is not on the appropriate screen, or unknown.";
    }

    /**
     * Only the fields object is read, so create and edit ignore JIRA's update object with its add,
     * set and remove operations, even though the edit metadata advertises those operations for
     * array fields.
     */
    private static JsonObject fields(JsonObject body) {
        JsonObject f = member(body.get("fields"));
        return f != null ? f : new JsonObject();
    }

    private Reply createIssue(JsonObject body) {
        JsonObject fields = fields(body);
        JsonObject projectRef = member(fields.get("project"));
        Store.Project p = id(projectRef) != null ? store.project(id(projectRef)) : null;
        p = p == null && text(projectRef, "key") != null ? store.project(text(projectRef, "key")) : p;
        if (p == null) {
            throw fieldError("project", "project is required");
        }
        if (!store.member(me, p)) {
            throw fieldError("project", "You do not have permission to create issues in this project.");
        }
        Store.IssueType t = typeRef(fields.get("issuetype"));
        if (t == null) {
            throw fieldError("issuetype", fields.has("issuetype") ? "valid issue type is required" : "issue type is required");
        }
        Store.Issue parent = null;
        if (t.subtask) {
            JsonObject parentRef = member(fields.get("parent"));
            String ref = text(parentRef, "key") != null ? text(parentRef, "key") : id(parentRef);
            if (ref == null) {
                throw fieldError("issuetype", "Issue type is a sub-task but parent issue key or id not specified.");
            }
            parent = store.issue(ref);
            if (parent == null || parent.project != p || parent.parent != null) {
                throw fieldError("parent", "Could not find issue by id or key.");
            }
        }
        Map<String, String> errors = new LinkedHashMap<>();
        List<String> onScreen = screen(p, true);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!onScreen.contains(e.getKey()) && !(e.getKey().equals("parent") && parent != null)) {
                errors.put(e.getKey(), notOnScreen(e.getKey()));
            }
        }
        for (String r : store.seed.fieldConfig.required) {
            JsonElement v = fields.get(r);
            if (v == null || v.isJsonNull() || (v.isJsonPrimitive() && v.getAsString().trim().isEmpty())) {
                errors.put(r, r.equals("summary") ? "You must specify a summary of the issue." : fieldName(r) + " is required.");
            }
        }
        Store.Issue is = new Store.Issue();
        is.project = p;
        is.type = t.id;
        is.parent = parent == null ? null : parent.id;
        is.status = store.seed.defaults.get("initialStatus");
        is.priority = store.seed.defaults.get("priority");
        is.reporter = me.name;
        is.creator = me.name;
        is.labels = new ArrayList<>();
        is.components = new ArrayList<>();
        is.fixVersions = new ArrayList<>();
        is.attachments = new ArrayList<>();
        is.comments = new ArrayList<>();
        is.worklogs = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String f = e.getKey();
            if (!errors.containsKey(f) && !f.equals("project") && !f.equals("parent") && !f.equals("issuetype")) {
                setField(is, f, e.getValue(), errors);
            }
        }
        if (!errors.isEmpty()) {
            throw new Failure(400, new ArrayList<String>(), errors);
        }
        // The new number is one above the highest number already used in the project, computed by
        // scanning the issues, rather than drawn from a per-project counter as in JIRA.
        int num = 0;
        for (Store.Issue other : store.issues) {
            num = other.project == p ? Math.max(num, other.num) : num;
        }
        is.num = num + 1;
        is.key = p.key + "-" + is.num;
        is.id = store.nextId("issue");
        is.created = new Date();
        is.updated = is.created;
        store.issues.add(is);
        return new Reply(201, obj("id", is.id, "key", is.key, "self", base + "/rest/api/2/issue/" + is.id));
    }

    private void editIssue(Store.Issue is, JsonObject body) {
        JsonObject fields = fields(body);
        Set<String> onScreen = editableFields(is);
        Map<String, String> errors = new LinkedHashMap<>();
        Store.Issue draft = is.copy();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!onScreen.contains(e.getKey())) {
                errors.put(e.getKey(), notOnScreen(e.getKey()));
            } else {
                setField(draft, e.getKey(), e.getValue(), errors);
            }
        }
        if (!errors.isEmpty()) {
            throw new Failure(400, new ArrayList<String>(), errors);
        }
        draft.updated = new Date();
        store.replace(draft);
    }

    private void assign(Store.Issue is, JsonObject body) {
        String name = text(body, "name");
        Store.User u = name == null ? null : store.user(name);
        if (name != null && (u == null || !store.member(u, is.project))) {
            throw fieldError("assignee", "User '" + name + "' cannot be assigned issues.");
        }
        is.assignee = u == null ? null : u.name;
        is.updated = new Date();
    }

    private void transit(Store.Issue is, JsonObject body) {
        String id = id(member(body.get("transition")));
        Store.Transition chosen = null;
        for (Store.Transition t : transitions(is)) {
            chosen = t.id.equals(id) ? t : chosen;
        }
        if (chosen == null) {
            throw failure(400, "Transition id '" + id + "' is not valid for this issue.");
        }
        JsonElement resolutionRef = fields(body).get("resolution");
        Store.Resolution r = resolutionRef == null ? null : resolutionRef(resolutionRef);
        if (resolutionRef != null && r == null) {
            throw fieldError("resolution", "The resolution selected is invalid.");
        }
        Date now = new Date();
        is.status = chosen.to;
        // Moving to a status outside the done category clears the resolution, and moving into done
        // without a resolution fills in the configured default; in JIRA both happen only through
        // the workflow's own configuration.
        if (!"done".equals(store.status(chosen.to).cat)) {
            is.resolution = null;
            is.resolutiondate = null;
        } else if (r != null || is.resolution == null) {
            is.resolution = r != null ? r.id : store.seed.defaults.get("resolution");
            is.resolutiondate = now;
        }
        is.updated = now;
    }

    private Map<String, Object> addComment(Store.Issue is, JsonObject body) {
        String text = text(body, "body");
        if (text == null || text.trim().isEmpty()) {
            throw fieldError("comment", "Comment body can not be empty!");
        }
        Store.Comment c = new Store.Comment();
        c.id = store.nextId("comment");
        c.author = me.name;
        c.updateAuthor = me.name;
        c.body = text;
        c.created = new Date();
        c.updated = c.created;
        is.comments.add(c);
        is.updated = c.created;
        return comment(is, c);
    }

    private Map<String, Object> addWorklog(Store.Issue is, JsonObject body) {
        // Only timeSpent or timeSpentSeconds is read; JIRA's remaining-estimate options, such as
        // adjustEstimate, are not accepted, and no estimate is tracked.
        long seconds = text(body, "timeSpent") != null ? Store.parseDuration(text(body, "timeSpent"))
                : text(body, "timeSpentSeconds") != null ? (long) Double.parseDouble(text(body, "timeSpentSeconds")) : -1;
        if (seconds <= 0) {
            throw fieldError("timeLogged", "Invalid time duration entered.");
        }
        Date started = text(body, "started") == null ? new Date() : Store.parseDate(text(body, "started"));
        if (started == null) {
            throw fieldError("started", "Invalid date format.");
        }
        Store.Worklog w = new Store.Worklog();
        w.id = store.nextId("worklog");
        w.author = me.name;
        w.updateAuthor = me.name;
        w.comment = text(body, "comment");
        w.timeSpentSeconds = seconds;
        w.timeSpent = Store.formatDuration(seconds);
        w.started = started;
        w.created = new Date();
        w.updated = w.created;
        is.worklogs.add(w);
        is.updated = w.created;
        return worklog(is, w);
    }

    /** POST /filter (existing == null) or PUT /filter/{id} by its owner. */
    private Map<String, Object> createFilter(JsonObject body, Store.Filter existing) {
        String name = text(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw fieldError("filterName", "You must specify a name to save this filter as.");
        }
        for (Store.Filter f : store.seed.filters) {
            if (f != existing && f.owner.equals(me.name) && f.name.equalsIgnoreCase(name.trim())) {
                throw fieldError("filterName", "Filter with same name already exists.");
            }
        }
        String jql = text(body, "jql") != null ? text(body, "jql") : existing != null ? existing.jql : "";
        jql(jql);
        Store.Filter f = existing != null ? existing : new Store.Filter();
        if (existing == null) {
            f.id = store.nextId("filter");
            f.owner = me.name;
            f.favouriteOf = new ArrayList<>(Collections.singletonList(me.name));
            store.seed.filters.add(f);
        }
        f.name = name.trim();
        f.description = existing == null || body.has("description") ? text(body, "description") : f.description;
        f.jql = jql;
        return filter(f);
    }
}
