/*
 * Keeps every user, project, issue and view-history entry in memory, built once by the constructor
 * from seed.json, with seed dates taken relative to the process start. Writes only change these
 * objects and nothing is written back, so they are lost when the process ends, unlike Jira, which
 * keeps its data in a database.
 */
package jirastandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's in-memory data: loaded from seed.json when a server starts, changed by the API's
 * writes. Not thread-safe by itself: callers synchronize on the store.
 */
final class Store {
    static final int HISTORY_MAX = 50;

    static class User { String name, password, displayName, email, avatar; }
    static class StatusCategory { long id; String key, colorName, name; }
    static class Status { String id, name, icon, cat, description; }
    static class Transition { String id, name, to; List<String> from; }
    static class IssueType { String id, name, icon, description; boolean subtask; }
    static class Priority { String id, name, icon, color, description; }
    static class Resolution { String id, name, description; }
    static class Option { String id, value; }
    static class CustomField { String id, name, type; List<String> projects; List<Option> options; }
    static class FieldConfig { List<String> create, edit, required, hasDefaultValue, notEditableStatuses; }
    static class Component { String id, name, description, lead; }
    static class Version { String id, name, description; boolean released, archived; Date releaseDate; }
    static class Project {
        String id, key, name, lead, avatar;
        List<String> members;
        List<Component> components;
        List<Version> versions;
    }
    static class Attachment { String id, filename, mimeType, author, image, text; Date created; }
    static class Comment { String id, author, updateAuthor, body; Date created, updated; }
    static class Worklog {
        String id, author, updateAuthor, comment, timeSpent;
        long timeSpentSeconds;
        Date started, created, updated;
    }
    static class Issue implements Cloneable {
        String id, key, type, status, priority, resolution, reporter, creator, assignee, summary, description, parent;
        Date created, updated, resolutiondate;
        List<String> labels, components, fixVersions;
        List<Attachment> attachments;
        List<Comment> comments;
        List<Worklog> worklogs;
        transient Map<String, List<String>> custom = new LinkedHashMap<>();
        transient Project project;
        transient int num;

        Issue copy() {
            try {
                return (Issue) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
    static class Filter { String id, name, description, owner, jql; List<String> favouriteOf; }
    static class Sprint { long id; String name, project; Date start, end; boolean closed; }
    static class View {
        final String issueId;
        final Date time;
        View(String issueId, Date time) { this.issueId = issueId; this.time = time; }
    }

    /** Seed members as in seed.json; issues, history and counters are filled in afterwards. */
    static class Seed {
        Map<String, String> defaults;
        List<User> users;
        Map<String, List<String>> groups;
        List<StatusCategory> statusCategories;
        List<Status> statuses;
        List<Transition> transitions;
        List<IssueType> issueTypes;
        List<Priority> priorities;
        List<Resolution> resolutions;
        List<CustomField> customFields;
        FieldConfig fieldConfig;
        List<Project> projects;
        List<Filter> filters;
        List<Sprint> sprints;
    }

    final long startedAt = System.currentTimeMillis();
    final File dir;
    final Seed seed;
    final List<Issue> issues = new ArrayList<>();
    final Map<String, LinkedList<View>> history = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();

    /** Reads dir/seed.json; dir also holds the images/ folder. */
    Store(File dir) throws IOException {
        this.dir = dir;
        String text = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) -> relative(json.getAsString()))
                .create();
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        seed = gson.fromJson(root, Seed.class);
        for (Filter f : seed.filters) {
            seen("filter", f.id);
        }
        long nextIssueId = Long.parseLong(seed.defaults.get("issueIdStart"));
        for (JsonElement e : root.getAsJsonArray("issues")) {
            Issue is = gson.fromJson(e, Issue.class);
            is.custom = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getKey().startsWith("customfield_")) {
                    List<String> ids = new ArrayList<>();
                    for (JsonElement id : m.getValue().getAsJsonArray()) {
                        ids.add(id.getAsString());
                    }
                    is.custom.put(m.getKey(), ids);
                }
            }
            if (is.id == null) {
                is.id = String.valueOf(nextIssueId);
            }
            nextIssueId = Long.parseLong(is.id) + 1;
            seen("issue", is.id);
            is.project = project(is.key.substring(0, is.key.lastIndexOf('-')));
            is.num = Integer.parseInt(is.key.substring(is.key.lastIndexOf('-') + 1));
            is.creator = is.creator != null ? is.creator : is.reporter;
            is.labels = orEmpty(is.labels);
            is.components = orEmpty(is.components);
            is.fixVersions = orEmpty(is.fixVersions);
            is.attachments = orEmpty(is.attachments);
            is.comments = orEmpty(is.comments);
            is.worklogs = orEmpty(is.worklogs);
            if (is.resolution != null && is.resolutiondate == null) {
                is.resolutiondate = is.updated;
            }
            for (Attachment a : is.attachments) {
                seen("attachment", a.id);
                a.author = a.author != null ? a.author : is.reporter;
                a.created = a.created != null ? a.created : is.created;
            }
            issues.add(is);
        }
        // comments and worklogs without ids are numbered after the highest given one
        for (Issue is : issues) {
            for (Comment c : is.comments) {
                seen("comment", c.id);
            }
            for (Worklog w : is.worklogs) {
                seen("worklog", w.id);
            }
        }
        for (Issue is : issues) {
            if (is.parent != null) {
                is.parent = issue(is.parent).id;
            }
            for (Comment c : is.comments) {
                c.id = c.id != null ? c.id : nextId("comment");
                c.updateAuthor = c.updateAuthor != null ? c.updateAuthor : c.author;
                c.updated = c.updated != null ? c.updated : c.created;
            }
            for (Worklog w : is.worklogs) {
                w.id = w.id != null ? w.id : nextId("worklog");
                w.timeSpentSeconds = parseDuration(w.timeSpent);
                w.timeSpent = formatDuration(w.timeSpentSeconds);
                w.updateAuthor = w.updateAuthor != null ? w.updateAuthor : w.author;
                w.created = w.created != null ? w.created : w.started;
                w.updated = w.updated != null ? w.updated : w.created;
            }
        }
        JsonObject seededHistory = root.getAsJsonObject("history");
        for (Map.Entry<String, JsonElement> e : seededHistory.entrySet()) {
            LinkedList<View> views = new LinkedList<>();
            for (JsonElement pair : e.getValue().getAsJsonArray()) {
                JsonArray kv = pair.getAsJsonArray();
                views.add(new View(issue(kv.get(0).getAsString()).id, relative(kv.get(1).getAsString())));
            }
            views.sort((a, b) -> b.time.compareTo(a.time));
            history.put(e.getKey(), views);
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    private void seen(String kind, String id) {
        if (id != null) {
            long next = Long.parseLong(id) + 1;
            Long old = counters.get(kind);
            counters.put(kind, old == null ? Math.max(next, 10000) : Math.max(old, next));
        }
    }

    /** The next free id of a kind: issue, comment, worklog, attachment, filter. */
    String nextId(String kind) {
        Long id = counters.get(kind);
        if (id == null) {
            id = 10000L;
        }
        counters.put(kind, id + 1);
        return String.valueOf(id);
    }

    /** "-3d", "+14d", "-2h", "-30m", "now": relative to the server's start. */
    Date relative(String s) {
        if (s == null || s.equals("now")) {
            return new Date(startedAt);
        }
        Matcher m = Pattern.compile("([+-]\\d+)([dhm])").matcher(s);
        if (!m.matches()) {
            throw new IllegalArgumentException("seed time: " + s);
        }
        long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
        return new Date(startedAt + Long.parseLong(m.group(1).replace("+", "")) * unit);
    }

    // ---- dates and durations ----

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** JIRA's date-time form, e.g. 2024-03-01T10:15:30.000+0000; null stays null. */
    static String date(Date d) {
        return d == null ? null : format("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d);
    }

    static String day(Date d) {
        return d == null ? null : format("yyyy-MM-dd").format(d);
    }

    static String format(Date d, String pattern) {
        return format(pattern).format(d);
    }

    static Date parseDate(String s) {
        try {
            return format("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "1w 2d 3h 30m", "1.5h", "90" (minutes) to seconds, with 1w = 5d and 1d = 8h; -1 when invalid. */
    static long parseDuration(String s) {
        if (s == null || s.trim().isEmpty()) {
            return -1;
        }
        double seconds = 0;
        for (String token : s.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)([wdhm]?)").matcher(token);
            if (!m.matches()) {
                return -1;
            }
            String u = m.group(2);
            long unit = u.equals("w") ? 5 * 8 * 3600 : u.equals("d") ? 8 * 3600 : u.equals("h") ? 3600 : 60;
            seconds += Double.parseDouble(m.group(1)) * unit;
        }
        long rounded = Math.round(seconds / 60) * 60;
        return rounded > 0 ? rounded : -1;
    }

    static String formatDuration(long seconds) {
        long minutes = seconds / 60;
        long[] units = {5 * 8 * 60, 8 * 60, 60, 1};
        String[] names = {"w", "d", "h", "m"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < units.length; i++) {
            long n = minutes / units[i];
            minutes %= units[i];
            if (n > 0) {
                b.append(b.length() > 0 ? " " : "").append(n).append(names[i]);
            }
        }
        return b.length() > 0 ? b.toString() : "0m";
    }

    // ---- look-ups (case-insensitive where JIRA is) ----

    User user(String name) {
        for (User u : seed.users) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    /** The user for these credentials: name case-insensitive, password exact; else null. */
    User login(String name, String password) {
        User u = user(name);
        // The password is compared as plain text against the seeded value, whereas Jira stores and
        // checks password hashes.
        return u != null && u.password.equals(password) ? u : null;
    }

    Project project(String idOrKey) {
        for (Project p : seed.projects) {
            if (p.key.equalsIgnoreCase(idOrKey) || p.id.equals(idOrKey)) {
                return p;
            }
        }
        return null;
    }

    boolean member(User u, Project p) {
        return p != null && p.members.contains(u.name);
    }

    Issue issue(String idOrKey) {
        for (Issue is : issues) {
            if (is.key.equalsIgnoreCase(idOrKey) || is.id.equals(idOrKey)) {
                return is;
            }
        }
        return null;
    }

    void replace(Issue changed) {
        for (int i = 0; i < issues.size(); i++) {
            if (issues.get(i).id.equals(changed.id)) {
                issues.set(i, changed);
            }
        }
    }

    List<Issue> subtasks(Issue parent) {
        List<Issue> out = new ArrayList<>();
        for (Issue is : issues) {
            if (parent.id.equals(is.parent)) {
                out.add(is);
            }
        }
        return out;
    }

    Status status(String id) {
        for (Status s : seed.statuses) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    StatusCategory category(Status s) {
        for (StatusCategory c : seed.statusCategories) {
            if (c.key.equals(s.cat)) {
                return c;
            }
        }
        return null;
    }

    IssueType type(String idOrName) {
        for (IssueType t : seed.issueTypes) {
            if (t.id.equals(idOrName) || t.name.equalsIgnoreCase(idOrName)) {
                return t;
            }
        }
        return null;
    }

    Priority priority(String idOrName) {
        for (Priority p : seed.priorities) {
            if (p.id.equals(idOrName) || p.name.equalsIgnoreCase(idOrName)) {
                return p;
            }
        }
        return null;
    }

    Resolution resolution(String idOrName) {
        for (Resolution r : seed.resolutions) {
            if (r.id.equals(idOrName) || r.name.equalsIgnoreCase(idOrName)) {
                return r;
            }
        }
        return null;
    }

    Component component(Project p, String id) {
        for (Component c : p.components) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Version version(Project p, String id) {
        for (Version v : p.versions) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    List<CustomField> customFields(Project p) {
        List<CustomField> out = new ArrayList<>();
        for (CustomField f : seed.customFields) {
            if (f.projects.contains(p.key)) {
                out.add(f);
            }
        }
        return out;
    }

    Filter filter(String id) {
        for (Filter f : seed.filters) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    // ---- view history ----

    void viewed(User u, Issue is) {
        LinkedList<View> views = history.get(u.name);
        if (views == null) {
            views = new LinkedList<>();
            history.put(u.name, views);
        }
        views.removeIf(v -> v.issueId.equals(is.id));
        views.addFirst(new View(is.id, new Date()));
        while (views.size() > HISTORY_MAX) {
            views.removeLast();
        }
    }

    /** When the user last opened the issue, or null. */
    Date lastViewed(String userName, Issue is) {
        LinkedList<View> views = history.get(userName);
        if (views != null) {
            for (View v : views) {
                if (v.issueId.equals(is.id)) {
                    return v.time;
                }
            }
        }
        return null;
    }
}
