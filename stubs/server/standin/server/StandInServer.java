// Stand-in for the app's backend: the REST API (https://backend.example/), the auth host
// (https://api.backend.example/), the link shortener (https://links.example/api/1/) and the daily readings RSS
// (https://readings.example/), none of which can be reached here. A small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver plus Gson) that computes every answer from its JSON data file and from what the app sent.
// The app reaches it through BuildConfig.url (system property myparish.server=http://127.0.0.1:PORT), which turns
// https://HOST/PATH into http://127.0.0.1:PORT/HOST/PATH; Retrofit paths with a leading '/' arrive without the host.
// Run: java -cp <classes>:gson-2.8.9.jar standin.server.StandInServer 8080 stubs/server/sample-data.json (prints the URL);
// in tests: StandInServer.start(0, dataFile), then System.setProperty("myparish.server", server.baseUrl()).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The hosts whose URLs BuildConfig.url maps under this server as /HOST/PATH. */
    private static final String[] HOSTS = {"api.backend.example", "backend.example", "links.example/api/1", "links.example", "readings.example"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;

    private StandInServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the content of the given data file. */
    public static StandInServer start(int port, Path dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Usage: StandInServer PORT DATA_FILE */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java standin.server.StandInServer PORT DATA_FILE");
            System.exit(2);
        }
        StandInServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println(server.baseUrl());
    }

    // ---- what the app sent, for in-process tests (copies, taken under the server's lock)

    /** Bodies of POST /responses (R1: message replies, RSVPs, prayer requests, parish and business requests). */
    public List<JsonObject> responses() {
        synchronized (store) { return copy(store.responses); }
    }

    /** POST /devices registrations, latest per provider_device_id, each with the server's "id" and the "user_id" if signed in. */
    public List<JsonObject> devices() {
        synchronized (store) { return copy(new ArrayList<>(store.devices.values())); }
    }

    /** The reset code made by POST users/password {username} for this email, or null when none is pending. */
    public String resetCodeFor(String email) {
        synchronized (store) { return store.resetCodes.get(email.trim().toLowerCase()); }
    }

    /** Reports of discussions, comments and users: {kind, target_id, reporter_id, church_id, group_id}. */
    public List<JsonObject> reports() {
        synchronized (store) { return copy(store.reports); }
    }

    /** Join requests received: {id, group_id, user_id, status}. */
    public List<JsonObject> joinRequests() {
        synchronized (store) { return copy(store.joinRequests); }
    }

    /** All messages, the data file's and those the app posted (deleted ones have is_deleted true). */
    public List<JsonObject> messages() {
        synchronized (store) { return copy(store.messages); }
    }

    /** All discussions (comments are in comments()). */
    public List<JsonObject> discussions() {
        synchronized (store) { return copy(store.discussions); }
    }

    /** All comments, flat, each with discussion_id, parent_id (absent on a top-level comment) and author_id. */
    public List<JsonObject> comments() {
        synchronized (store) { return copy(store.comments); }
    }

    /** The user's favourite church ids, in the order added. */
    public List<Integer> favoriteChurchIds(int userId) {
        synchronized (store) { return new ArrayList<>(store.favorites.getOrDefault(userId, java.util.Collections.emptySet())); }
    }

    /** The church id last submitted for this user and device (users/{id}/current_church/{device_id}), or null. */
    public Integer currentChurchId(int userId, String deviceId) {
        synchronized (store) { return Store.integer(store.currentChurches.get(userId + "/" + deviceId), "church_id"); }
    }

    /** The user's account as kept (without the password hash), or null. */
    public JsonObject user(String email) {
        synchronized (store) { return store.userByEmail(email) == null ? null : copy(List.of(api.userJson(store.userByEmail(email), true))).get(0); }
    }

    /** The bytes PUT to a signed upload URL, by file name (the last path segment of the returned url), or null. */
    public byte[] upload(String name) {
        synchronized (store) { return store.uploads.get(name); }
    }

    /** Every request received, as "METHOD /path?query" in arrival order. */
    public List<String> requestLog() {
        synchronized (store) { return new ArrayList<>(store.requestLog); }
    }

    /** Copies, with the data file's {server} placeholder made this server's base URL. */
    private List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(JsonParser.parseString(GSON.toJson(o).replace("{server}", baseUrl())).getAsJsonObject());
        return out;
    }

    // ---- HTTP plumbing

    /** One request: the host it was meant for ("" when Retrofit sent it to the root), its path without slashes at either end. */
    static final class Request {
        String method, host = "", path, base, authorization, language;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;
        String contentType;

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(bodyText());
            if (e == null || !e.isJsonObject()) throw new Api.Failure(400, "a JSON object body is expected");
            return e.getAsJsonObject();
        }
    }

    static final class Reply {
        int status;
        String type;
        String text;
        byte[] bytes;
        String location;

        static Reply json(int status, JsonElement body) {
            return text(status, "application/json; charset=utf-8", GSON.toJson(body));
        }

        static Reply text(int status, String type, String text) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.text = text;
            return r;
        }

        static Reply bytes(String type, byte[] bytes) {
            Reply r = new Reply();
            r.status = 200;
            r.type = type;
            r.bytes = bytes;
            return r;
        }

        static Reply empty(int status) {
            return text(status, "text/plain; charset=utf-8", "");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.language = ex.getRequestHeaders().getFirst("Accept-Language");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            for (String h : HOSTS) {
                if (path.equals("/" + h) || path.startsWith("/" + h + "/")) {
                    r.host = h.replace("/api/1", "");
                    path = path.substring(h.length() + 1);
                    break;
                }
            }
            r.path = URLDecoder.decode(path.replaceAll("^/+|/+$", ""), StandardCharsets.UTF_8);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    r.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (store) {
                store.requestLog.add(r.method + " " + ex.getRequestURI());
                try {
                    reply = api.handle(r);
                } catch (Api.Failure f) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", f.getMessage());
                    reply = Reply.json(f.status, error);
                }
                if (reply.text != null) reply.text = reply.text.replace("{server}", r.base);
                if (reply.location != null) reply.location = reply.location.replace("{server}", r.base);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            reply = Reply.json(e instanceof IllegalArgumentException || e instanceof com.google.gson.JsonParseException ? 400 : 500, error);
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        boolean noBody = reply.status == 204 || reply.status == 304 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, noBody ? -1 : out.length == 0 ? -1 : out.length);
        if (!noBody && out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }
}
