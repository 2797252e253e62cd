// Stand-in for the app's backend (backend.example, api.backend.example, links.example, readings.example): the
// in-memory state of the stand-in server, loaded from its JSON data file and changed by what the app sends.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file's content plus everything the app sent. Dates in the data file may be absolute
 * ("2024-05-01T10:00:00+0000", "2024-05-01") or relative to the day the server starts, so the sample
 * stays current: "today", "today-3" (a day, written yyyy-MM-dd), "today+2T19:30" (a local time that
 * day, written as a UTC timestamp) and "now", "now-3h", "now-2d", "now+30m" (a timestamp).
 * Every access goes through the server's single lock (StandInServer synchronises on this object).
 */
public class Store {

    /** The timestamp form the app's Gson writes and its DateDeserializer reads. */
    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter[] READ_FORMATS = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX")
    };
    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?(?:T(\\d{2}:\\d{2}(?::\\d{2})?))?");
    private static final Pattern RELATIVE_NOW = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Map<Integer, JsonObject> churches = new LinkedHashMap<>();
    final Map<Integer, JsonObject> dioceses = new LinkedHashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> resources = new ArrayList<>();
    final List<JsonObject> groups = new ArrayList<>();
    final List<JsonObject> discussions = new ArrayList<>();
    /** Every comment of every discussion, flat: discussion_id, parent_id (null on a top-level one), author_id. */
    final List<JsonObject> comments = new ArrayList<>();

    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    final Map<String, JsonObject> currentChurches = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> members = new HashMap<>();
    final Map<Integer, Set<Integer>> moderators = new HashMap<>();
    final Map<Integer, Set<Integer>> pendingJoins = new HashMap<>();
    final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
    final List<JsonObject> responses = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> joinRequests = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    final Map<String, String> uploadSignatures = new HashMap<>();
    final Map<String, String> shortLinks = new LinkedHashMap<>();
    final List<String> requestLog = new ArrayList<>();
    /** Ids of what the app creates start here, above the data file's ids. */
    private int nextId = 10000;

    Store(Path dataFile) throws IOException {
        data = resolveDates(JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))).getAsJsonObject();
        for (JsonObject d : list(data, "dioceses")) dioceses.put(d.get("id").getAsInt(), d);
        for (JsonObject c : list(data, "churches")) churches.put(c.get("id").getAsInt(), c);
        for (JsonObject u : list(data, "users")) {
            int id = u.get("id").getAsInt();
            setPassword(u, u.remove("password").getAsString());
            favorites.put(id, new LinkedHashSet<>(ints(u.remove("favorite_church_ids"))));
            users.put(id, u);
        }
        messages.addAll(list(data, "messages"));
        events.addAll(list(data, "events"));
        resources.addAll(list(data, "resources"));
        for (JsonObject g : list(data, "groups")) {
            int id = g.get("id").getAsInt();
            members.put(id, new LinkedHashSet<>(ints(g.remove("member_ids"))));
            moderators.put(id, new LinkedHashSet<>(ints(g.remove("moderator_ids"))));
            pendingJoins.put(id, new LinkedHashSet<>(ints(g.remove("pending_user_ids"))));
            members.get(id).addAll(moderators.get(id));
            groups.add(g);
        }
        for (JsonObject d : list(data, "discussions")) {
            JsonElement thread = d.remove("comments");
            discussions.add(d);
            if (thread != null) flatten(thread.getAsJsonArray(), d.get("id").getAsInt(), null);
        }
    }

    private void flatten(JsonArray thread, int discussionId, Integer parentId) {
        for (JsonObject c : objects(thread)) {
            JsonElement replies = c.remove("replies");
            c.addProperty("discussion_id", discussionId);
            if (parentId != null) c.addProperty("parent_id", parentId);
            comments.add(c);
            if (replies != null) flatten(replies.getAsJsonArray(), discussionId, c.get("id").getAsInt());
        }
    }

    synchronized int nextId() {
        return nextId++;
    }

    // ---- accounts

    void setPassword(JsonObject user, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        user.addProperty("_salt", hex(salt));
        user.addProperty("_hash", hash(hex(salt), password));
    }

    boolean passwordMatches(JsonObject user, String password) {
        return password != null && MessageDigest.isEqual(hash(str(user, "_salt"), password).getBytes(StandardCharsets.US_ASCII),
                str(user, "_hash").getBytes(StandardCharsets.US_ASCII));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return hex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (str(u, "email_address").equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    String issueToken(int userId) {
        String token = randomText(32);
        tokens.put(token, userId);
        return token;
    }

    static String randomText(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- dates

    static String timestamp(Instant instant) {
        return TIMESTAMP.format(instant);
    }

    static String now() {
        return timestamp(Instant.now().truncatedTo(ChronoUnit.SECONDS));
    }

    /** Reads any date the app or the data file writes; a plain day is local midnight. Null for null or blank. */
    static Instant instant(String text) {
        if (text == null || text.isBlank()) return null;
        String t = text.trim().replace(' ', '+'); // a '+' sent unencoded in a query arrives as a space
        if (t.length() == 10) return LocalDate.parse(t).atStartOfDay(ZoneId.systemDefault()).toInstant();
        for (DateTimeFormatter f : READ_FORMATS) {
            try {
                return OffsetDateTime.parse(t, f).toInstant();
            } catch (DateTimeParseException ignored) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Unreadable date: " + text);
    }

    static Instant instant(JsonObject o, String key) {
        return instant(str(o, key, null));
    }

    static LocalDate day(String text) {
        Instant i = instant(text);
        return i == null ? null : i.atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolveDates(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = RELATIVE_DAY.matcher(s);
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                if (m.group(2) == null) return new JsonPrimitive(d.toString());
                return new JsonPrimitive(timestamp(d.atTime(LocalTime.parse(m.group(2))).atZone(ZoneId.systemDefault()).toInstant()));
            }
            m = RELATIVE_NOW.matcher(s);
            if (m.matches()) {
                Instant t = Instant.now().truncatedTo(ChronoUnit.SECONDS);
                if (m.group(1) != null) {
                    ChronoUnit unit = m.group(2).equals("d") ? ChronoUnit.DAYS : m.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
                    t = t.plus(Long.parseLong(m.group(1)), unit);
                }
                return new JsonPrimitive(timestamp(t));
            }
        }
        return e;
    }

    // ---- JSON helpers

    static List<JsonObject> list(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? objects(o.getAsJsonArray(key)) : new ArrayList<>();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        return out;
    }

    static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
