/*
 * A stand-in for a JIRA server's REST API v2, written for this app's tests and tries; it is not
 * the real product and knows only the calls this app makes, answered in JIRA's JSON shapes.
 * JDK com.sun.net.httpserver + Gson on an in-memory store loaded from stubs/jira/seed.json;
 * images come from stubs/jira/images. Users: alice/alice-pw, bob/bob-pw, carol/carol-pw, dave/dave-pw,
 * and erin, whose password " erin-pw" begins with a space.
 */
package jirastandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the REST API and the images under a context path on 127.0.0.1. Start it with
 * {@link #start(int, String)} from a test, or alone: {@code mvn -q test-compile exec:java -Dexec.args="8080 /jira"}.
 */
public final class JiraStandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] IMAGE_PATHS = {"/secure/projectavatar", "/secure/useravatar", "/images/icons/",
            "/secure/thumbnail/", "/secure/attachment/"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String contextPath;
    private final Store store;

    private JiraStandInServer(HttpServer server, ExecutorService executor, String contextPath, Store store) {
        this.server = server;
        this.executor = executor;
        this.contextPath = contextPath;
        this.store = store;
    }

    /**
     * Starts a server with a fresh store from the seed, on 127.0.0.1:port (0 = a free port), serving
     * everything under contextPath ("" or e.g. "/jira"). The seed directory is stubs/jira below the
     * working directory unless the system property jira.standin.dir names another.
     */
    public static JiraStandInServer start(int port, String contextPath) throws IOException {
        String ctx = contextPath == null ? "" : contextPath.replaceAll("/+$", "");
        if (!ctx.isEmpty() && !ctx.startsWith("/")) {
            ctx = "/" + ctx;
        }
        Store store = new Store(new File(System.getProperty("jira.standin.dir", "stubs/jira")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(8);
        JiraStandInServer standIn = new JiraStandInServer(server, executor, ctx, store);
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        return standIn;
    }

    /** "http://127.0.0.1:PORT" + the context path. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + contextPath;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [port] [contextPath], defaults 8080 and "". Prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        JiraStandInServer standIn = start(port, args.length > 1 ? args[1] : "");
        System.out.println(standIn.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- one exchange ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = null;
            if (contextPath.isEmpty()) {
                rel = path;
            } else if (path.equals(contextPath) || path.startsWith(contextPath + "/")) {
                rel = path.substring(contextPath.length());
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            // Images, attachments and thumbnails are served here with no credentials and no
            // permission check, whereas a real JIRA server applies the browse permissions of the
            // issue or project to attachment and thumbnail downloads.
            if (rel != null && isImage(rel)) {
                image(ex, rel, query);
                return;
            }
            // Only the REST API asks for credentials: other paths are not found, as on a server.
            if (rel == null || !(rel.isEmpty() || rel.equals("/") || rel.startsWith("/rest/"))) {
                throw Api.failure(404, "Not found: " + path);
            }
            Store.User me = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (me == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"jira\"");
                send(ex, 401, Api.obj("errorMessages", Collections.singletonList(
                        "You are not authenticated. Authentication required to perform this operation."),
                        "errors", new HashMap<String, String>()));
                return;
            }
            String method = ex.getRequestMethod();
            // In this stub the root first demands Basic credentials and then answers a GET with an
            // empty 204; a real JIRA server answers its root with a web page or a redirect to its
            // dashboard or login page.
            if (rel.isEmpty() || rel.equals("/")) {
                if (!method.equals("GET")) {
                    throw Api.failure(405, "Method not allowed.");
                }
                send(ex, 204, null);
                return;
            }
            JsonElement body = readBody(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            // Links in replies are built from the request's Host header with a fixed http scheme,
            // so they follow whatever address the client used; a real JIRA server builds its self
            // links from its configured base URL.
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + contextPath;
            Api.Reply reply;
            synchronized (store) {
                reply = new Api(store, base, me).route(method, rel, query, body);
            }
            send(ex, reply.code, reply.json);
        } catch (Api.Failure f) {
            send(ex, f.code, f.json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Api.obj("errorMessages", Collections.singletonList("Internal error: " + e),
                    "errors", new HashMap<String, String>()));
        } finally {
            ex.close();
        }
    }

    /** Basic credentials with all whitespace removed from the token. */
    private Store.User authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).replaceAll("\\s", "")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        synchronized (store) {
            return store.login(decoded.substring(0, colon), decoded.substring(colon + 1));
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static JsonElement readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonSyntaxException e) {
            throw Api.failure(400, "Unexpected character in the request body: " + e.getMessage());
        }
    }

    /** A JSON reply with charset and no caching; json == null gives an empty body. */
    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        if (json == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- images: no authentication ----

    private static boolean isImage(String rel) {
        for (String prefix : IMAGE_PATHS) {
            if (rel.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The bytes an attachment serves: its image file, or its text. */
    static byte[] content(Store store, Store.Attachment a) {
        return a.image != null ? imageFile(store, a.image) : a.text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] imageFile(Store store, String name) {
        if (name == null || !name.matches("[a-z0-9-]+")) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(store.dir, "images/" + name + ".png").toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private void image(HttpExchange ex, String rel, Map<String, String> q) throws IOException {
        String[] seg = rel.split("/");
        byte[] bytes = null;
        String type = "image/png";
        synchronized (store) {
            if (rel.startsWith("/images/icons/") && seg.length == 5 && seg[4].endsWith(".png")) {
                String kind = seg[3].equals("statuses") ? "status" : seg[3].equals("issuetypes") ? "type"
                        : seg[3].equals("priorities") ? "priority" : null;
                bytes = kind == null ? null : imageFile(store, kind + "-" + seg[4].substring(0, seg[4].length() - 4));
            } else if (rel.equals("/secure/useravatar")) {
                Store.User u = q.get("ownerId") == null ? null : store.user(q.get("ownerId"));
                bytes = u == null ? null : imageFile(store, u.avatar);
            } else if (rel.equals("/secure/projectavatar")) {
                Store.Project p = q.get("pid") == null ? null : store.project(q.get("pid"));
                bytes = p == null ? null : imageFile(store, p.avatar);
            } else if (seg.length == 5 && (seg[2].equals("thumbnail") || seg[2].equals("attachment"))) {
                Store.Attachment a = attachment(seg[3]);
                if (a != null && seg[2].equals("thumbnail") && a.image != null
                        && seg[4].equals("_thumb_" + a.id + ".png")) {
                    bytes = content(store, a);
                } else if (a != null && seg[2].equals("attachment") && seg[4].equals(a.filename)) {
                    bytes = content(store, a);
                    type = a.image != null ? a.mimeType : a.mimeType + ";charset=UTF-8";
                }
            }
        }
        if (bytes == null) {
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            byte[] text = "Not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, text.length);
            ex.getResponseBody().write(text);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "max-age=3600");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Store.Attachment attachment(String id) {
        for (Store.Issue is : store.issues) {
            for (Store.Attachment a : is.attachments) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }
}
