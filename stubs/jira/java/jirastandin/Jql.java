/*
 * Parses a JQL string by recursive descent (OR over AND over NOT, parentheses, then single
 * clauses) into a predicate over the store's issues and a comparator. It also collects the project
 * values it reads; each call builds a fresh parser whose user name feeds currentUser(),
 * issueHistory() and lastViewed sorting.
 */
package jirastandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The JQL subset the app sends: clauses on project, assignee, reporter, resolution,
 * issuekey, component, fixVersion (and status, issuetype, priority, labels) joined by AND / OR /
 * NOT with parentheses, text ~ "…", and ORDER BY. Parsed against one caller, evaluated on the store.
 */
final class Jql {

    static final class Query {
        Predicate<Store.Issue> where = i -> true;
        Comparator<Store.Issue> order;
        /** Values of project = / in clauses (for the sprint list). */
        final List<String> projects = new ArrayList<>();
    }

    static final class Error extends RuntimeException {
        Error(String message) {
            super(message);
        }
    }

    private static final List<String> FIELDS = Arrays.asList("project", "assignee", "reporter", "resolution",
            "issuekey", "key", "component", "fixversion", "status", "issuetype", "type", "priority", "labels", "text");

    private final String src;
    private final Store store;
    private final String me;
    private final Query query = new Query();
    private int pos;

    private Jql(String src, Store store, String me) {
        this.src = src;
        this.store = store;
        this.me = me;
    }

    /** Parses jql ("" = everything) for the user me; throws Jql.Error on a syntax error or unknown field. */
    static Query parse(String jql, Store store, String me) {
        Jql p = new Jql(jql == null ? "" : jql, store, me);
        Query q = p.query;
        p.ws();
        if (!p.atEnd() && !"order".equalsIgnoreCase(p.peekWord())) {
            q.where = p.or();
        }
        Comparator<Store.Issue> order = null;
        if (p.keyword("order")) {
            if (!p.keyword("by")) {
                throw p.error("Expecting 'by'");
            }
            order = p.sort();
            while (p.symbol(",")) {
                order = order.thenComparing(p.sort());
            }
        }
        p.ws();
        if (!p.atEnd()) {
            throw p.error("Expecting either 'OR' or 'AND'");
        }
        Comparator<Store.Issue> byIdDesc = (a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
        q.order = order == null ? byIdDesc : order.thenComparing(byIdDesc);
        return q;
    }

    // ---- lexical helpers ----

    private Error error(String what) {
        String at = atEnd() ? "the end of the query" : "'" + src.substring(pos, Math.min(src.length(), pos + 20)) + "'";
        return new Error("Error in the JQL Query: " + what + " at " + at + " (line 1, character " + (pos + 1) + ").");
    }

    private void ws() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
    }

    private boolean atEnd() {
        return pos >= src.length();
    }

    private static boolean wordChar(char c) {
        return !Character.isWhitespace(c) && ",()'\"=~!<>".indexOf(c) < 0;
    }

    private String peekWord() {
        ws();
        int end = pos;
        while (end < src.length() && wordChar(src.charAt(end))) {
            end++;
        }
        return end > pos ? src.substring(pos, end) : null;
    }

    private String word() {
        String w = peekWord();
        if (w != null) {
            pos += w.length();
        }
        return w;
    }

    private boolean keyword(String k) {
        String w = peekWord();
        if (k.equalsIgnoreCase(w)) {
            pos += w.length();
            return true;
        }
        return false;
    }

    private boolean symbol(String s) {
        ws();
        if (src.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    /** A '…' or "…" string with backslash escapes, or null when none starts here. */
    private String string() {
        ws();
        if (atEnd() || (src.charAt(pos) != '\'' && src.charAt(pos) != '"')) {
            return null;
        }
        char quote = src.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (!atEnd() && src.charAt(pos) != quote) {
            char c = src.charAt(pos++);
            if (c == '\\' && !atEnd()) {
                c = src.charAt(pos++);
            }
            b.append(c);
        }
        if (atEnd()) {
            throw error("Unterminated string");
        }
        pos++;
        return b.toString();
    }

    // ---- grammar ----

    private Predicate<Store.Issue> or() {
        Predicate<Store.Issue> p = and();
        while (keyword("or")) {
            p = p.or(and());
        }
        return p;
    }

    private Predicate<Store.Issue> and() {
        Predicate<Store.Issue> p = not();
        while (keyword("and")) {
            p = p.and(not());
        }
        return p;
    }

    private Predicate<Store.Issue> not() {
        if (keyword("not")) {
            return not().negate();
        }
        if (symbol("(")) {
            Predicate<Store.Issue> p = or();
            if (!symbol(")")) {
                throw error("Expecting ')'");
            }
            return p;
        }
        return clause();
    }

    /** A value: quoted string, function call, or bare word. Unquoted EMPTY / NULL become null. */
    private static final class Value {
        final String text;
        final boolean empty;
        final boolean history;

        Value(String text, boolean empty, boolean history) {
            this.text = text;
            this.empty = empty;
            this.history = history;
        }
    }

    /**
     * Only currentUser() and issueHistory() exist here, and neither takes arguments; Jira has many
     * more JQL functions, several of which take arguments.
     */
    private Value function(String name) {
        if (!symbol(")")) {
            throw error("Expecting ')'");
        }
        if (name.equalsIgnoreCase("currentUser")) {
            return new Value(me, false, false);
        }
        if (name.equalsIgnoreCase("issueHistory")) {
            return new Value(null, false, true);
        }
        throw new Error("Error in the JQL Query: Unable to find JQL function '" + name + "()'.");
    }

    private Value value() {
        String s = string();
        if (s != null) {
            return new Value(s, false, false);
        }
        String w = word();
        if (w == null) {
            throw error("Expecting a value");
        }
        if (symbol("(")) {
            return function(w);
        }
        boolean empty = w.equalsIgnoreCase("empty") || w.equalsIgnoreCase("null");
        return new Value(w, empty, false);
    }

    /** One list item: a string, a function, or a bare word (a name with a space must be quoted). */
    private Value item() {
        String s = string();
        if (s != null) {
            return new Value(s, false, false);
        }
        String raw = word();
        if (raw == null) {
            throw error("Expecting a value");
        }
        if (symbol("(")) {
            return function(raw);
        }
        return new Value(raw, false, false);
    }

    /**
     * Only =, !=, IS [NOT] EMPTY/NULL, [NOT] IN and text ~ are parsed; Jira also accepts operators
     * such as >, <, WAS and CHANGED, which here end in "Expecting an operator".
     */
    private Predicate<Store.Issue> clause() {
        String name = word();
        String field = name == null ? null : name.toLowerCase(Locale.ROOT);
        if (field == null) {
            throw error("Expecting a field name");
        }
        if (!FIELDS.contains(field)) {
            throw new Error("Error in the JQL Query: Field '" + name + "' does not exist or you do not have permission to view it.");
        }
        if (field.equals("text")) {
            if (!symbol("~")) {
                throw error("Expecting '~'");
            }
            String s = string();
            if (s == null) {
                throw error("Expecting a quoted string");
            }
            return textMatches(s);
        }
        List<Value> values = new ArrayList<>();
        boolean negate = false;
        if (symbol("!=")) {
            negate = true;
            values.add(value());
        } else if (symbol("=")) {
            values.add(value());
        } else if (keyword("is")) {
            negate = keyword("not");
            if (!keyword("empty") && !keyword("null")) {
                throw error("Expecting EMPTY or NULL");
            }
            values.add(new Value(null, true, false));
        } else {
            negate = keyword("not");
            if (!keyword("in")) {
                throw error("Expecting an operator");
            }
            if (symbol("(")) {
                do {
                    values.add(item());
                } while (symbol(","));
                if (!symbol(")")) {
                    throw error("Expecting ')'");
                }
            } else {
                values.add(value());
            }
        }
        Predicate<Store.Issue> p = is -> false;
        for (Value v : values) {
            if (v.history && !field.equals("issuekey") && !field.equals("key")) {
                throw new Error("Error in the JQL Query: issueHistory() can only be used with the field 'issuekey'.");
            }
            if (field.equals("project") && v.text != null) {
                query.projects.add(v.text);
            }
            p = p.or(is -> matches(field, v, is));
        }
        // Negating the whole match means an issue with no value passes a negative clause, so
        // assignee != x also returns unassigned issues; Jira's != and NOT IN leave out issues
        // whose field is empty.
        return negate ? p.negate() : p;
    }

    /**
     * Matching is a plain case-insensitive substring test: every whitespace-separated term must
     * occur somewhere in the summary, description or comments. Jira's text search goes through its
     * full-text index with word stemming and also covers other text fields.
     */
    private Predicate<Store.Issue> textMatches(String s) {
        String[] terms = s.trim().toLowerCase(Locale.ROOT).split("\\s+");
        return is -> {
            if (terms[0].isEmpty()) {
                return false;
            }
            StringBuilder text = new StringBuilder(is.summary).append('\n').append(is.description == null ? "" : is.description);
            for (Store.Comment c : is.comments) {
                text.append('\n').append(c.body);
            }
            String hay = text.toString().toLowerCase(Locale.ROOT);
            for (String t : terms) {
                if (!hay.contains(t)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The issue's values of a field, each as the names it may be matched by (name, id, key). */
    private List<List<String>> values(String field, Store.Issue is) {
        List<List<String>> out = new ArrayList<>();
        switch (field) {
            case "project":
                out.add(Arrays.asList(is.project.key, is.project.id, is.project.name));
                break;
            case "assignee":
                if (is.assignee != null) {
                    out.add(Collections.singletonList(is.assignee));
                }
                break;
            case "reporter":
                out.add(Collections.singletonList(is.reporter));
                break;
            case "resolution":
                if (is.resolution != null) {
                    out.add(Arrays.asList(store.resolution(is.resolution).name, is.resolution));
                }
                break;
            case "issuekey":
            case "key":
                out.add(Arrays.asList(is.key, is.id));
                break;
            case "component":
                for (String id : is.components) {
                    out.add(Arrays.asList(store.component(is.project, id).name, id));
                }
                break;
            case "fixversion":
                for (String id : is.fixVersions) {
                    out.add(Arrays.asList(store.version(is.project, id).name, id));
                }
                break;
            case "status":
                out.add(Arrays.asList(store.status(is.status).name, is.status));
                break;
            case "issuetype":
            case "type":
                out.add(Arrays.asList(store.type(is.type).name, is.type));
                break;
            case "priority":
                if (is.priority != null) {
                    out.add(Arrays.asList(store.priority(is.priority).name, is.priority));
                }
                break;
            default: // labels
                for (String l : is.labels) {
                    out.add(Collections.singletonList(l));
                }
        }
        return out;
    }

    private boolean matches(String field, Value v, Store.Issue is) {
        if (v.history) {
            return store.lastViewed(me, is) != null;
        }
        List<List<String>> values = values(field, is);
        if (v.empty || (field.equals("resolution") && v.text.equalsIgnoreCase("unresolved"))) {
            return values.isEmpty();
        }
        for (List<String> names : values) {
            for (String n : names) {
                if (n.equalsIgnoreCase(v.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only updated, created, key and lastViewed can be sorted on, while Jira can order by most
     * fields.
     */
    private Comparator<Store.Issue> sort() {
        String name = word();
        String field = name == null ? "" : name.toLowerCase(Locale.ROOT);
        boolean desc = keyword("desc");
        if (!desc) {
            keyword("asc");
        }
        Comparator<Store.Issue> c;
        switch (field) {
            case "updateddate":
            case "updated":
                c = (a, b) -> a.updated.compareTo(b.updated);
                break;
            case "createddate":
            case "created":
                c = (a, b) -> a.created.compareTo(b.created);
                break;
            case "key":
            case "issuekey":
                c = (a, b) -> a.project.key.equals(b.project.key)
                        ? Integer.compare(a.num, b.num) : a.project.key.compareTo(b.project.key);
                break;
            case "lastviewed":
                // never viewed issues go last in both directions
                return (a, b) -> {
                    Date x = store.lastViewed(me, a);
                    Date y = store.lastViewed(me, b);
                    if (x == null || y == null) {
                        return x == y ? 0 : x == null ? 1 : -1;
                    }
                    return desc ? y.compareTo(x) : x.compareTo(y);
                };
            default:
                throw name == null ? error("Expecting a field name")
                        : new Error("Error in the JQL Query: Not able to sort using field '" + name + "'.");
        }
        return desc ? c.reversed() : c;
    }
}
