// Stand-in for the app's backend: the endpoints of the REST API (backend.example), the auth host
// (api.backend.example), the link shortener (links.example) and the served files, computed from the Store.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.Store.bool;
import static standin.server.Store.instant;
import static standin.server.Store.integer;
import static standin.server.Store.list;
import static standin.server.Store.str;

final class Api {

    /** An HTTP error answer. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Keys of a church in the data file that are served by their own endpoints, not inside the church. */
    private static final Set<String> CHURCH_PARTS = Set.of("meetings", "contacts", "homilies", "bulletins", "calendars",
            "message_categories", "feeds");

    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    Reply handle(Request r) {
        String[] p = r.path.isEmpty() ? new String[0] : r.path.split("/");
        String m = r.method;
        if (r.host.equals("readings.example")) {
            if (!m.equals("GET")) throw new Failure(405, "GET only");
            return p.length == 0 ? Feeds.readings(s, r) : Feeds.readingPage(s, p[0]);
        }
        if (p.length == 0) throw new Failure(404, "no such path");
        switch (p[0]) {
            case "users": return users(r, p);
            case "churches": return churches(r, p);
            case "church_dates": return churchDates(r);
            case "messages": return messages(r, p);
            case "responses": return response(r);
            case "events": return events(r);
            case "prayers": return wrap("prayers", sorted(list(s.data, "prayers"), "order"));
            case "resources": return p.length > 1 && p[1].equals("categories") ? dto(list(s.data, "resource_categories"), r) : resources(r);
            case "confession_info": return wrap("confession_info", list(s.data, "confession_info"));
            case "examinations": return wrap("examinations", sorted(list(s.data, "examinations"), "order"));
            case "devices": return device(r);
            case "groups": return groups(r, p);
            case "discussions": return discussions(r, p);
            case "comments": return comments(r, p);
            case "links": return shorten(r);
            case "s": return expand(p);
            case "uploads": return upload(r, p);
            case "files": return Feeds.file(s, p.length > 1 ? p[1] : "");
            case "images": return Feeds.image(p.length > 1 ? p[1] : "", r.query.get("color"));
            case "calendars": return Feeds.calendar(s, p.length > 1 ? p[1] : "");
            case "news": return Feeds.news(s, p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
            default: throw new Failure(404, "no such path: " + r.path);
        }
    }

    // ---- auth host: tokens and passwords (default Gson names)

    private Reply token(Request r) {
        JsonObject body = r.json();
        JsonObject user = s.userByEmail(str(body, "username"));
        String password = str(body, "password", null);
        if (user == null) throw new Failure(401, "unknown email or wrong password");
        String email = str(user, "email_address").toLowerCase();
        String code = s.resetCodes.get(email);
        if (code != null && (code.equals(password) || s.passwordMatches(user, password))) {
            throw new Failure(403, "a password reset is pending: set a new password with the reset code");
        }
        if (!s.passwordMatches(user, password)) throw new Failure(401, "unknown email or wrong password");
        JsonObject token = new JsonObject();
        token.addProperty("type", "Bearer");
        token.addProperty("token", s.issueToken(user.get("id").getAsInt()));
        token.addProperty("user_id", user.get("id").getAsInt());
        return Reply.json(200, token);
    }

    /** {username} asks for a reset code; {id, oldPassword, newPassword} sets a password with the code or the old password. */
    private Reply password(Request r) {
        JsonObject body = r.json();
        if (body.has("username")) {
            JsonObject user = s.userByEmail(str(body, "username"));
            if (user == null) throw new Failure(404, "no account with this email");
            s.resetCodes.put(str(user, "email_address").toLowerCase(), Store.randomText(10));
            return Reply.empty(200);
        }
        JsonObject user = s.userByEmail(str(body, "id"));
        if (user == null) throw new Failure(404, "no account with this email");
        String email = str(user, "email_address").toLowerCase();
        String old = str(body, "oldPassword", null);
        String fresh = str(body, "newPassword", "");
        boolean byCode = old != null && old.equals(s.resetCodes.get(email));
        if (!byCode && (s.resetCodes.containsKey(email) || !s.passwordMatches(user, old))) throw new Failure(401, "wrong reset code or password");
        if (fresh.length() < 8) throw new Failure(400, "the new password needs at least 8 characters");
        s.setPassword(user, fresh);
        s.resetCodes.remove(email);
        return Reply.empty(200);
    }

    private Integer userId(Request r) {
        if (r.authorization == null) return null;
        String a = r.authorization.trim();
        if (a.regionMatches(true, 0, "Bearer ", 0, 7)) a = a.substring(7).trim();
        return s.tokens.get(a);
    }

    private int requireUser(Request r) {
        Integer id = userId(r);
        if (id == null) throw new Failure(401, "a valid Authorization: Bearer token is needed");
        return id;
    }

    private JsonObject requireSelf(Request r, String idText) {
        int me = requireUser(r);
        JsonObject user = s.users.get(parseId(idText));
        if (user == null) throw new Failure(404, "no such user");
        if (me != user.get("id").getAsInt()) throw new Failure(403, "not your account");
        return user;
    }

    // ---- users

    private Reply users(Request r, String[] p) {
        String m = r.method;
        if (p.length == 2 && p[1].equals("token") && m.equals("POST")) return token(r);
        if (p.length == 2 && p[1].equals("password") && m.equals("POST")) return password(r);
        if (p.length == 1 && m.equals("POST")) return createUser(r);
        if (p.length == 2 && p[1].equals("photo_url") && m.equals("POST")) return signedUrl(r);
        if (p.length == 2 && m.equals("GET")) {
            int me = requireUser(r);
            JsonObject user = s.users.get(parseId(p[1]));
            if (user == null) throw new Failure(404, "no such user");
            return Reply.json(200, userJson(user, me == user.get("id").getAsInt()));
        }
        if (p.length == 2 && m.equals("PUT")) return editUser(r, requireSelf(r, p[1]));
        if (p.length == 2 && m.equals("DELETE")) {
            JsonObject user = requireSelf(r, p[1]);
            int id = user.get("id").getAsInt();
            s.users.remove(id);
            s.tokens.values().removeIf(v -> v == id);
            s.favorites.remove(id);
            for (Set<Integer> set : s.members.values()) set.remove(id);
            for (Set<Integer> set : s.moderators.values()) set.remove(id);
            return Reply.empty(204);
        }
        if (p.length == 3 && p[2].equals("report") && m.equals("POST")) {
            int me = requireUser(r);
            if (!s.users.containsKey(parseId(p[1]))) throw new Failure(404, "no such user");
            report("user", parseId(p[1]), me, integer(queryInts(r), "church_id"), integer(queryInts(r), "group_id"));
            return Reply.empty(200);
        }
        if (p.length == 3 && p[2].equals("favorite_churches")) {
            JsonObject user = requireSelf(r, p[1]);
            Set<Integer> favs = s.favorites.computeIfAbsent(user.get("id").getAsInt(), k -> new LinkedHashSet<>());
            if (m.equals("POST")) {
                JsonObject body = r.json();
                int churchId = church(String.valueOf(integer(body, "church_id"))).get("id").getAsInt();
                String action = str(body, "action");
                if (action.equals("add")) favs.add(churchId);
                else if (action.equals("remove")) favs.remove(churchId);
                else throw new Failure(400, "action must be add or remove");
            } else if (!m.equals("GET")) {
                throw new Failure(405, "GET or POST");
            }
            List<JsonObject> list = new ArrayList<>();
            for (int id : favs) if (s.churches.containsKey(id)) list.add(churchJson(s.churches.get(id), false));
            return dto(list, r);
        }
        if (p.length == 4 && p[2].equals("current_church") && m.equals("POST")) {
            JsonObject user = requireSelf(r, p[1]);
            int churchId = church(String.valueOf(integer(r.json(), "church_id"))).get("id").getAsInt();
            String key = user.get("id").getAsInt() + "/" + p[3];
            JsonObject current = s.currentChurches.get(key);
            if (current == null) {
                current = new JsonObject();
                current.addProperty("id", UUID.randomUUID().toString());
                current.addProperty("user_id", user.get("id").getAsInt());
                current.addProperty("device_id", p[3]);
                current.addProperty("created_at", Store.now());
                s.currentChurches.put(key, current);
            }
            current.addProperty("church_id", churchId);
            current.addProperty("last_updated", Store.now());
            return Reply.json(200, current);
        }
        throw new Failure(404, "no such path: " + r.path);
    }

    private Reply createUser(Request r) {
        JsonObject body = r.json();
        String email = str(body, "email_address").trim();
        String password = str(body, "password", "");
        if (email.isEmpty() || !email.contains("@") || str(body, "display_name").isBlank()) throw new Failure(400, "display_name and email_address are needed");
        if (password.length() < 8) throw new Failure(400, "the password needs at least 8 characters");
        if (s.userByEmail(email) != null) throw new Failure(409, "an account with this email exists");
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId());
        user.addProperty("display_name", str(body, "display_name").trim());
        user.addProperty("email_address", email);
        if (body.has("birthday")) user.addProperty("birthday", str(body, "birthday"));
        if (body.has("profile_photo_url")) user.addProperty("profile_photo_url", str(body, "profile_photo_url"));
        s.setPassword(user, password);
        s.users.put(user.get("id").getAsInt(), user);
        return Reply.json(201, userJson(user, true));
    }

    /** PUT users/{id}: the fields sent (display_name, email_address, password, birthday, profile_photo_url) change. */
    private Reply editUser(Request r, JsonObject user) {
        JsonObject body = r.json();
        String email = str(body, "email_address", null);
        if (email != null) {
            JsonObject other = s.userByEmail(email);
            if (other != null && other != user) throw new Failure(409, "an account with this email exists");
            user.addProperty("email_address", email.trim());
        }
        for (String key : new String[]{"display_name", "birthday", "profile_photo_url"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) user.addProperty(key, str(body, key));
        }
        String password = str(body, "password", null);
        if (password != null) {
            if (password.length() < 8) throw new Failure(400, "the password needs at least 8 characters");
            s.setPassword(user, password);
        }
        return Reply.json(201, userJson(user, true));
    }

    /** A user as the app's User model reads it; others see only the public part. */
    JsonObject userJson(JsonObject u, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsInt());
        o.addProperty("display_name", str(u, "display_name"));
        if (u.has("profile_photo_url")) o.addProperty("profile_photo_url", str(u, "profile_photo_url"));
        if (full) {
            o.addProperty("email_address", str(u, "email_address"));
            if (u.has("birthday")) o.addProperty("birthday", str(u, "birthday"));
            JsonArray admin = new JsonArray();
            for (int id : Store.ints(u.get("churches_admin_for"))) {
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("name", str(s.churches.get(id), "name"));
                admin.add(c);
            }
            o.add("churches_admin_for", admin);
            o.addProperty("is_global_admin", bool(u, "is_global_admin"));
        }
        return o;
    }

    private boolean isAdminFor(int userId, Integer churchId) {
        JsonObject u = s.users.get(userId);
        return bool(u, "is_global_admin") || (churchId != null && Store.ints(u.get("churches_admin_for")).contains(churchId));
    }

    // ---- uploads and short links

    private Reply signedUrl(Request r) {
        int me = requireUser(r);
        String filename = str(r.json(), "filename").replaceAll("[^A-Za-z0-9._-]", "_");
        if (filename.isEmpty()) throw new Failure(400, "filename is needed");
        String name = "u" + me + "-" + Store.randomText(8) + "-" + filename;
        String signature = Store.randomText(24);
        s.uploadSignatures.put(name, signature);
        JsonObject o = new JsonObject();
        o.addProperty("signed_request", "{server}/uploads/" + name + "?signature=" + signature);
        o.addProperty("url", "{server}/files/" + name);
        return Reply.json(200, o);
    }

    private Reply upload(Request r, String[] p) {
        if (!r.method.equals("PUT") || p.length != 2) throw new Failure(405, "PUT to a signed URL only");
        String signature = s.uploadSignatures.get(p[1]);
        if (signature == null || !signature.equals(r.query.get("signature"))) throw new Failure(403, "not a signed upload URL");
        s.uploads.put(p[1], r.body);
        s.uploadTypes.put(p[1], r.contentType == null ? "application/octet-stream" : r.contentType);
        return Reply.empty(200);
    }

    private Reply shorten(Request r) {
        if (!r.method.equals("POST")) throw new Failure(405, "POST only");
        String url = str(r.json(), "url");
        if (!url.matches("(?i)https?://.+")) throw new Failure(400, "an http(s) url is needed");
        String code = null;
        for (Map.Entry<String, String> e : s.shortLinks.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
        if (code == null) {
            code = Store.randomText(6);
            s.shortLinks.put(code, url);
        }
        JsonObject o = new JsonObject();
        o.addProperty("short_url", "{server}/s/" + code);
        o.addProperty("url", url);
        return Reply.json(200, o);
    }

    private Reply expand(String[] p) {
        String url = p.length > 1 ? s.shortLinks.get(p[1]) : null;
        if (url == null) throw new Failure(404, "no such short link");
        Reply reply = Reply.empty(302);
        reply.location = url;
        return reply;
    }

    // ---- churches

    private JsonObject church(String idText) {
        JsonObject c = s.churches.get(parseId(idText));
        if (c == null) throw new Failure(404, "no such church");
        return c;
    }

    /** A church as the app's Church model reads it; not nested: its lists (modules, social, giving) left empty. */
    private JsonObject churchJson(JsonObject c, boolean nested) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) if (!CHURCH_PARTS.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        int id = c.get("id").getAsInt();
        JsonObject diocese = s.dioceses.get(integer(c, "diocese_id"));
        JsonArray dioceseGiving = new JsonArray();
        if (diocese != null) {
            JsonObject d = diocese.deepCopy();
            JsonElement links = d.remove("giving_links");
            if (bool(c, "enable_diocese_giving") && links != null) dioceseGiving = links.getAsJsonArray();
            o.add("diocese", d);
        }
        o.add("diocese_giving_links", dioceseGiving);
        JsonArray admins = new JsonArray();
        for (JsonObject u : s.users.values()) if (Store.ints(u.get("churches_admin_for")).contains(id)) admins.add(u.get("id").getAsInt());
        o.add("admins", admins);
        if (!nested) {
            for (String key : new String[]{"dashboard_modules", "social", "giving_links", "diocese_giving_links"}) o.add(key, new JsonArray());
        }
        return o;
    }

    private Reply churches(Request r, String[] p) {
        if (!r.method.equals("GET")) throw new Failure(405, "GET only");
        if (p.length == 1) return searchChurches(r);
        JsonObject c = p[1].equals("default") ? church(str(s.data, "default_church_id")) : church(p[1]);
        if (p.length == 2) return Reply.json(200, churchJson(c, true));
        int id = c.get("id").getAsInt();
        switch (p[2]) {
            case "meetings": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject meeting : list(c, "meetings")) {
                    if (r.query.containsKey("type") && !str(meeting, "type").equals(r.query.get("type"))) continue;
                    JsonObject o = meeting.deepCopy();
                    o.addProperty("church", id);
                    out.add(o);
                }
                return wrap("meetings", out);
            }
            case "contacts": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject contact : sorted(list(c, "contacts"), "order")) {
                    JsonObject o = contact.deepCopy();
                    o.addProperty("church_id", id);
                    if (o.has("group")) o.addProperty("group_id", o.getAsJsonObject("group").get("id").getAsInt());
                    out.add(o);
                }
                return wrap("contacts", out);
            }
            case "homilies": {
                List<JsonObject> out = withKey(list(c, "homilies"), "church_id", id);
                out.sort(Comparator.comparing((JsonObject h) -> instant(h, "published_date")).reversed());
                return wrap("homilies", out);
            }
            case "bulletins": {
                Instant start = instant(r.query.get("start_date"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject b : list(c, "bulletins")) if (start == null || !instant(b, "date").isBefore(start)) out.add(b);
                return dto(sortAndPage(out, r, "date"), out.size(), r);
            }
            case "calendars": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject cal : sorted(list(c, "calendars"), "sort")) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[]{"id", "name", "sort", "format"}) if (cal.has(key)) o.add(key, cal.get(key));
                    o.addProperty("url", "{server}/calendars/" + cal.get("id").getAsInt() + ".ics");
                    o.addProperty("church_id", id);
                    out.add(o);
                }
                return dto(out, r);
            }
            case "messagecategories":
                return wrap("message_categories", withKey(list(c, "message_categories"), "church_id", id));
            default:
                throw new Failure(404, "no such path: " + r.path);
        }
    }

    /** GET churches: keyword matches name, short name, city or zip; with latitude/longitude the nearest come first. */
    private Reply searchChurches(Request r) {
        String keyword = r.query.getOrDefault("keyword", "").trim().toLowerCase();
        boolean publishedOnly = "true".equals(r.query.get("is_published"));
        boolean nested = !"false".equals(r.query.get("include_nested"));
        Double lat = r.query.containsKey("latitude") ? Double.valueOf(r.query.get("latitude")) : null;
        Double lon = r.query.containsKey("longitude") ? Double.valueOf(r.query.get("longitude")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : s.churches.values()) {
            if (publishedOnly && !bool(c, "is_published")) continue;
            if (!keyword.isEmpty()) {
                String text = (str(c, "name") + " " + str(c, "short_name") + " " + str(c, "city") + " " + str(c, "zip_code")).toLowerCase();
                boolean all = true;
                for (String word : keyword.split("\\s+")) all &= text.contains(word);
                if (!all) continue;
            }
            found.add(c);
        }
        if (lat != null && lon != null) {
            found.removeIf(c -> !c.has("latitude") || !c.has("longitude"));
            found.sort(Comparator.comparingDouble(c -> miles(lat, lon, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble())));
        } else {
            found.sort(Comparator.comparing(c -> str(c, "name")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : found) out.add(churchJson(c, nested));
        return wrap("churches", out);
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** GET church_dates?first_date&last_date (yyyy-MM-dd, both included). */
    private Reply churchDates(Request r) {
        LocalDate first = Store.day(r.query.get("first_date")), last = Store.day(r.query.get("last_date"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : sorted(list(s.data, "church_dates"), "date")) {
            LocalDate day = Store.day(str(d, "date"));
            if ((first == null || !day.isBefore(first)) && (last == null || !day.isAfter(last))) out.add(d);
        }
        return wrap("church_dates", out);
    }

    // ---- messages, responses, events, resources, devices

    /** Church messages, messages of its diocese and global ones, published by now, newest first. */
    private Reply messages(Request r, String[] p) {
        if (r.method.equals("POST") && p.length == 1) return createMessage(r);
        if (r.method.equals("DELETE") && p.length == 2) {
            int me = requireUser(r);
            JsonObject message = null;
            for (JsonObject msg : s.messages) if (msg.get("id").getAsInt() == parseId(p[1])) message = msg;
            if (message == null) throw new Failure(404, "no such message");
            if (!isAdminFor(me, integer(message, "church"))) throw new Failure(403, "only the church's admins may delete it");
            message.addProperty("is_deleted", true);
            message.addProperty("last_updated", Store.now());
            return Reply.empty(200);
        }
        if (!r.method.equals("GET") || p.length != 1) throw new Failure(405, "no such method here");
        Integer churchId = r.query.containsKey("church_id") ? parseId(r.query.get("church_id")) : null;
        Integer dioceseId = churchId == null ? null : integer(s.churches.get(churchId), "diocese_id");
        Instant updatedSince = instant(r.query.get("updated_since")), start = instant(r.query.get("start_date")),
                end = instant(r.query.get("end_date")), now = Instant.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject msg : s.messages) {
            boolean ours = churchId == null || churchId.equals(integer(msg, "church"))
                    || (integer(msg, "church") == null && dioceseId != null && dioceseId.equals(integer(msg, "diocese")))
                    || bool(msg, "global_message");
            Instant published = instant(msg, "publish_date");
            if (!ours || published.isAfter(now)) continue;
            if (updatedSince != null) {
                // a message counts as changed when edited or when its publish date came since the last sync
                Instant changed = instant(msg, "last_updated");
                if ((changed == null || changed.isBefore(updatedSince)) && published.isBefore(updatedSince)) continue;
            } else if (bool(msg, "is_deleted") || "true".equals(r.query.get("not_deleted"))) {
                continue;
            }
            if (start != null && published.isBefore(start) && updatedSince == null) continue;
            if (end != null && published.isAfter(end)) continue;
            if (r.query.containsKey("type") && !r.query.get("type").equals(str(msg, "category"))) continue;
            out.add(messageJson(msg, r.language));
        }
        out.sort(Comparator.comparing((JsonObject o) -> instant(o, "publish_date")).reversed());
        int count = r.query.containsKey("count") ? Integer.parseInt(r.query.get("count")) : -1;
        int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        if (count > 0) out = out.subList(Math.min(out.size(), (page - 1) * count), Math.min(out.size(), page * count));
        return wrap("messages", out);
    }

    /** The message's text in the Accept-Language language when it has that translation. */
    private JsonObject messageJson(JsonObject msg, String language) {
        JsonObject o = msg.deepCopy();
        String lang = language == null ? "" : language.split("[,;-]")[0].trim();
        JsonObject translations = o.has("text_translations") ? o.getAsJsonObject("text_translations") : null;
        if (translations != null && translations.has(lang)) o.addProperty("text", translations.get(lang).getAsString());
        o.addProperty("is_deleted", bool(msg, "is_deleted"));
        return o;
    }

    private Reply createMessage(Request r) {
        int me = requireUser(r);
        JsonObject body = r.json();
        Integer churchId = integer(body, "church");
        if (churchId == null) churchId = integer(body, "church_id");
        JsonObject c = church(String.valueOf(churchId));
        if (!isAdminFor(me, churchId)) throw new Failure(403, "only the church's admins may post");
        JsonObject translations = body.has("text_translations") && body.get("text_translations").isJsonObject() ? body.getAsJsonObject("text_translations") : new JsonObject();
        String text = str(body, "text", null);
        if (text == null) {
            for (Map.Entry<String, JsonElement> e : translations.entrySet()) if (text == null || e.getKey().equals("en")) text = e.getValue().getAsString();
        }
        if (text == null || text.isBlank()) throw new Failure(400, "the message has no text");
        JsonObject msg = new JsonObject();
        msg.addProperty("id", s.nextId());
        msg.addProperty("church", churchId);
        msg.addProperty("church_name", str(c, "name"));
        msg.addProperty("text", text);
        msg.add("text_translations", translations);
        Integer categoryId = integer(body, "category_id");
        if (categoryId != null) {
            msg.addProperty("category_id", categoryId);
            for (JsonObject cat : list(c, "message_categories")) if (cat.get("id").getAsInt() == categoryId) msg.addProperty("category", str(cat, "name"));
        }
        if (body.has("link")) msg.addProperty("link", str(body, "link"));
        msg.addProperty("should_push", bool(body, "should_push"));
        msg.addProperty("publish_date", body.has("publish_date") ? Store.timestamp(instant(body, "publish_date")) : Store.now());
        msg.addProperty("last_updated", Store.now());
        msg.addProperty("is_deleted", false);
        msg.addProperty("global_message", false);
        msg.addProperty("diocese_message", false);
        msg.addProperty("author_id", me);
        s.messages.add(msg);
        return Reply.json(201, msg);
    }

    private Reply response(Request r) {
        if (!r.method.equals("POST")) throw new Failure(405, "POST only");
        JsonObject body = r.json();
        String type = str(body, "response_type");
        if (!Set.of("message", "rsvp", "prayer", "church", "business").contains(type)) throw new Failure(400, "unknown response_type");
        JsonObject kept = body.deepCopy();
        kept.addProperty("id", s.nextId());
        kept.addProperty("received_at", Store.now());
        Integer user = userId(r);
        if (user != null) kept.addProperty("user_id", user);
        s.responses.add(kept);
        return Reply.empty(200);
    }

    /** GET events: the church's and its diocese's published events. */
    private Reply events(Request r) {
        if (!r.method.equals("GET")) throw new Failure(405, "GET only");
        Integer churchId = r.query.containsKey("church_id") ? parseId(r.query.get("church_id")) : null;
        Integer dioceseId = churchId == null ? null : integer(s.churches.get(churchId), "diocese_id");
        Instant updatedSince = instant(r.query.get("updated_since")), start = instant(r.query.get("event_start_date")), now = Instant.now();
        boolean includeDeleted = "true".equals(r.query.get("include_deleted"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.events) {
            boolean ours = churchId == null || churchId.equals(integer(e, "church_id"))
                    || (integer(e, "church_id") == null && dioceseId != null && dioceseId.equals(integer(e, "diocese_id")));
            if (!ours || (e.has("publish_date") && instant(e, "publish_date").isAfter(now))) continue;
            if (bool(e, "is_deleted") && !includeDeleted) continue;
            if (updatedSince != null && instant(e, "last_updated").isBefore(updatedSince)) continue;
            Instant ends = e.has("end_date") ? instant(e, "end_date") : instant(e, "start_date");
            if (start != null && ends.isBefore(start)) continue;
            JsonObject o = e.deepCopy();
            o.addProperty("is_deleted", bool(e, "is_deleted"));
            out.add(o);
        }
        return dto(sortAndPage(out, r, "start_date"), out.size(), r);
    }

    private Reply resources(Request r) {
        if (!r.method.equals("GET")) throw new Failure(405, "GET only");
        Integer churchId = r.query.containsKey("church_id") ? parseId(r.query.get("church_id")) : null;
        Instant updatedSince = instant(r.query.get("updated_since"));
        boolean includeDeleted = "true".equals(r.query.get("include_deleted"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : s.resources) {
            if (churchId != null && !churchId.equals(integer(res, "church_id"))) continue;
            if (bool(res, "is_deleted") && !includeDeleted) continue;
            if (updatedSince != null && instant(res, "last_updated").isBefore(updatedSince)) continue;
            JsonObject o = res.deepCopy();
            o.addProperty("is_deleted", bool(res, "is_deleted"));
            out.add(o);
        }
        int count = r.query.containsKey("count") ? Integer.parseInt(r.query.get("count")) : -1;
        return dto(count > 0 && out.size() > count ? out.subList(0, count) : out, out.size(), r);
    }

    private Reply device(Request r) {
        if (!r.method.equals("POST")) throw new Failure(405, "POST only");
        JsonObject body = r.json();
        String providerId = str(body, "provider_device_id", null);
        if (providerId == null) throw new Failure(400, "provider_device_id is needed");
        JsonObject old = s.devices.remove(str(body, "old_provider_device_id", ""));
        JsonObject kept = body.deepCopy();
        JsonObject same = s.devices.get(providerId);
        kept.addProperty("id", same != null ? str(same, "id") : old != null ? str(old, "id") : UUID.randomUUID().toString());
        Integer user = userId(r);
        if (user != null) kept.addProperty("user_id", user);
        kept.addProperty("last_updated", Store.now());
        s.devices.put(providerId, kept);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(kept, "id"));
        return Reply.json(200, o);
    }

    // ---- groups

    private JsonObject group(String idText) {
        for (JsonObject g : s.groups) if (g.get("id").getAsInt() == parseId(idText)) return g;
        throw new Failure(404, "no such group");
    }

    private boolean canRead(int userId, JsonObject g) {
        int id = g.get("id").getAsInt();
        return s.members.get(id).contains(userId) || bool(s.users.get(userId), "is_global_admin");
    }

    private JsonObject groupJson(JsonObject g, Integer userId, Instant newSince) {
        int id = g.get("id").getAsInt();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "created_at", "last_updated", "name", "description"}) if (g.has(key)) o.add(key, g.get(key));
        for (String key : new String[]{"is_deleted", "is_global", "is_hidden", "is_locked"}) o.addProperty(key, bool(g, key));
        boolean joined = userId != null && s.members.get(id).contains(userId);
        o.addProperty("is_joined", joined);
        o.addProperty("is_moderator", userId != null && s.moderators.get(id).contains(userId));
        o.addProperty("join_request_pending", userId != null && s.pendingJoins.get(id).contains(userId));
        o.addProperty("is_subscribed", userId != null && s.subscriptions.getOrDefault(userId, Set.of()).contains(id));
        o.addProperty("is_new_and_unjoined", !joined && newSince != null && instant(g, "created_at").isAfter(newSince));
        int count = 0;
        Instant lastContent = instant(g, "last_updated");
        for (JsonObject d : s.discussions) {
            if (integer(d, "group_id") != id || bool(d, "is_deleted")) continue;
            count++;
            Instant t = lastContent(d);
            if (lastContent == null || t.isAfter(lastContent)) lastContent = t;
        }
        o.addProperty("discussion_count", count);
        o.addProperty("user_count", s.members.get(id).size());
        if (lastContent != null) o.addProperty("last_content_update", Store.timestamp(lastContent));
        JsonArray churches = new JsonArray(), dioceses = new JsonArray();
        for (int c : Store.ints(g.get("church_ids"))) churches.add(idName(c, str(s.churches.get(c), "name")));
        for (int d : Store.ints(g.get("diocese_ids"))) dioceses.add(idName(d, str(s.dioceses.get(d), "name")));
        o.add("churches", churches);
        o.add("dioceses", dioceses);
        return o;
    }

    private Reply groups(Request r, String[] p) {
        String m = r.method;
        if (p.length == 2 && p[1].equals("join_requests") && m.equals("POST")) return joinRequest(r);
        if (p.length == 2 && p[1].equals("subscriptions") && m.equals("POST")) {
            int me = requireUser(r);
            JsonObject body = r.json();
            int groupId = group(String.valueOf(integer(body, "group_id"))).get("id").getAsInt();
            Set<Integer> subs = s.subscriptions.computeIfAbsent(me, k -> new HashSet<>());
            if (str(body, "action").equals("subscribe")) subs.add(groupId);
            else if (str(body, "action").equals("unsubscribe")) subs.remove(groupId);
            else throw new Failure(400, "action must be subscribe or unsubscribe");
            return Reply.empty(200);
        }
        if (p.length == 1 && m.equals("GET")) return listGroups(r);
        JsonObject g = p.length > 1 ? group(p[1]) : null;
        int id = g == null ? 0 : g.get("id").getAsInt();
        if (p.length == 2 && m.equals("GET")) return Reply.json(200, groupJson(g, userId(r), null));
        if (p.length == 3 && p[2].equals("members") && m.equals("GET")) {
            List<JsonObject> users = new ArrayList<>();
            for (int u : s.members.get(id)) if (s.users.containsKey(u)) users.add(userJson(s.users.get(u), false));
            if ("profile_photo_path".equals(r.query.get("sort_by"))) users.sort(Comparator.comparing(u -> u.has("profile_photo_url") ? 0 : 1));
            return dto(page(users, r), users.size(), r);
        }
        if (p.length == 4 && p[2].equals("members") && m.equals("DELETE")) {
            int me = requireUser(r), user = parseId(p[3]);
            if (me != user && !s.moderators.get(id).contains(me)) throw new Failure(403, "only the member or a moderator may do that");
            if (!s.members.get(id).remove(user)) throw new Failure(404, "not a member");
            s.moderators.get(id).remove(user);
            return Reply.empty(200);
        }
        throw new Failure(404, "no such path: " + r.path);
    }

    /** GET groups: the church's, its diocese's and (is_global=true) global groups, or (is_member=true) the user's. */
    private Reply listGroups(Request r) {
        Map<String, String> q = r.query;
        Integer me = userId(r);
        boolean personal = q.containsKey("user_id") || "true".equals(q.get("is_member"));
        if (personal && me == null) throw new Failure(401, "a valid Authorization: Bearer token is needed");
        if (q.containsKey("user_id") && parseId(q.get("user_id")) != me) throw new Failure(403, "user_id is not the signed-in user");
        Integer churchId = q.containsKey("church_id") ? parseId(q.get("church_id")) : null;
        Integer dioceseId = q.containsKey("diocese_id") ? parseId(q.get("diocese_id")) : null;
        Instant newSince = instant(q.get("new_since"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.groups) {
            int id = g.get("id").getAsInt();
            if (q.containsKey("is_deleted") && bool(g, "is_deleted") != Boolean.parseBoolean(q.get("is_deleted"))) continue;
            if (q.containsKey("is_hidden") && bool(g, "is_hidden") != Boolean.parseBoolean(q.get("is_hidden"))) continue;
            if (churchId != null || dioceseId != null) {
                boolean inScope = (churchId != null && Store.ints(g.get("church_ids")).contains(churchId))
                        || (dioceseId != null && Store.ints(g.get("diocese_ids")).contains(dioceseId))
                        || ("true".equals(q.get("is_global")) && bool(g, "is_global"));
                if (!inScope) continue;
            }
            if ("true".equals(q.get("is_member")) && !s.members.get(id).contains(me)) continue;
            if ("true".equals(q.get("is_moderator")) && !s.moderators.get(id).contains(me)) continue;
            out.add(groupJson(g, me, newSince));
        }
        Comparator<JsonObject> order = Comparator.comparing(g -> str(g, "name").toLowerCase());
        if ("desc".equals(q.get("sort_dir"))) order = order.reversed();
        // app_sort: the user's own groups first, then new ones, then the rest
        if ("true".equals(q.get("app_sort"))) {
            order = Comparator.<JsonObject, Integer>comparing(g -> bool(g, "is_joined") ? 0 : bool(g, "is_new_and_unjoined") ? 1 : 2).thenComparing(order);
        }
        out.sort(order);
        return dto(page(out, r), out.size(), r);
    }

    /** POST groups/join_requests: approved at once unless the group has requires_approval; 409 while one is pending. */
    private Reply joinRequest(Request r) {
        int me = requireUser(r);
        JsonObject body = r.json();
        JsonObject g = group(String.valueOf(integer(body, "group_id")));
        int id = g.get("id").getAsInt();
        if (integer(body, "user_id") != null && integer(body, "user_id") != me) throw new Failure(403, "user_id is not the signed-in user");
        if (s.pendingJoins.get(id).contains(me)) throw new Failure(409, "a join request is already pending");
        String status;
        if (s.members.get(id).contains(me)) {
            status = "approved";
        } else if (bool(g, "requires_approval")) {
            s.pendingJoins.get(id).add(me);
            status = "pending";
        } else {
            s.members.get(id).add(me);
            status = "approved";
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId());
        o.addProperty("group_id", id);
        o.addProperty("user_id", me);
        o.addProperty("status", status);
        s.joinRequests.add(o);
        return Reply.json(200, o);
    }

    // ---- discussions and comments

    private JsonObject discussion(String idText) {
        for (JsonObject d : s.discussions) if (d.get("id").getAsInt() == parseId(idText) && !bool(d, "is_deleted")) return d;
        throw new Failure(404, "no such discussion");
    }

    private JsonObject groupOf(JsonObject discussion) {
        return group(str(discussion, "group_id"));
    }

    private Instant lastContent(JsonObject d) {
        Instant last = instant(d, "last_updated");
        if (last == null) last = instant(d, "created_at");
        for (JsonObject c : s.comments) {
            if (integer(c, "discussion_id") == d.get("id").getAsInt() && instant(c, "created_at").isAfter(last)) last = instant(c, "created_at");
        }
        return last;
    }

    private JsonObject discussionJson(JsonObject d, boolean withComments) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "created_at", "last_updated", "title", "body"}) if (d.has(key)) o.add(key, d.get(key));
        o.add("author", authorJson(integer(d, "author_id")));
        int id = d.get("id").getAsInt();
        o.addProperty("comment_count", (int) s.comments.stream().filter(c -> integer(c, "discussion_id") == id && !bool(c, "is_deleted")).count());
        o.addProperty("last_content_update", Store.timestamp(lastContent(d)));
        if (withComments) o.add("children", commentTree(id, null, 0));
        return o;
    }

    private JsonArray commentTree(int discussionId, Integer parentId, int depth) {
        JsonArray out = new JsonArray();
        List<JsonObject> level = new ArrayList<>();
        for (JsonObject c : s.comments) {
            if (integer(c, "discussion_id") == discussionId && java.util.Objects.equals(integer(c, "parent_id"), parentId)) level.add(c);
        }
        level.sort(Comparator.comparing(c -> instant(c, "created_at")));
        for (JsonObject c : level) out.add(commentJson(c, depth));
        return out;
    }

    private JsonObject commentJson(JsonObject c, int depth) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "created_at", "last_updated"}) if (c.has(key)) o.add(key, c.get(key));
        boolean deleted = bool(c, "is_deleted");
        o.add("author", authorJson(integer(c, "author_id")));
        o.addProperty("body", deleted ? "" : str(c, "body"));
        JsonArray children = commentTree(integer(c, "discussion_id"), c.get("id").getAsInt(), depth + 1);
        o.add("children", children);
        o.addProperty("comment_count", children.size());
        o.addProperty("depth", depth);
        o.addProperty("is_deleted", deleted);
        return o;
    }

    private JsonObject authorJson(Integer userId) {
        JsonObject u = userId == null ? null : s.users.get(userId);
        if (u != null) return userJson(u, false);
        JsonObject gone = new JsonObject();
        gone.addProperty("id", userId == null ? 0 : userId);
        gone.addProperty("display_name", "Former member");
        return gone;
    }

    private void requireCanPost(int me, JsonObject g) {
        int id = g.get("id").getAsInt();
        if (!s.members.get(id).contains(me)) throw new Failure(403, "only members may post in this group");
        if (bool(g, "is_locked") && !s.moderators.get(id).contains(me)) throw new Failure(403, "the group is locked");
    }

    private Reply discussions(Request r, String[] p) {
        int me = requireUser(r);
        String m = r.method;
        if (p.length == 1 && m.equals("GET")) {
            JsonObject g = group(r.query.getOrDefault("group_id", "0"));
            if (!canRead(me, g)) throw new Failure(403, "only members may read this group");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.discussions) {
                if (integer(d, "group_id") == g.get("id").getAsInt() && !bool(d, "is_deleted")) out.add(discussionJson(d, false));
            }
            return dto(sortAndPage(out, r, "created_at"), out.size(), r);
        }
        if (p.length == 1 && m.equals("POST")) {
            JsonObject body = r.json();
            List<JsonObject> targets = list(body, "groups");
            if (targets.isEmpty()) throw new Failure(400, "groups is needed");
            if (str(body, "title").isBlank() && str(body, "body").isBlank()) throw new Failure(400, "title or body is needed");
            JsonObject created = null;
            for (JsonObject target : targets) {
                JsonObject g = group(str(target, "id"));
                requireCanPost(me, g);
                JsonObject d = new JsonObject();
                d.addProperty("id", s.nextId());
                d.addProperty("group_id", g.get("id").getAsInt());
                d.addProperty("author_id", me);
                d.addProperty("title", str(body, "title"));
                d.addProperty("body", str(body, "body"));
                d.addProperty("created_at", Store.now());
                d.addProperty("last_updated", Store.now());
                s.discussions.add(d);
                if (created == null) created = d;
            }
            return Reply.json(201, discussionJson(created, true));
        }
        JsonObject d = p.length > 1 ? discussion(p[1]) : null;
        if (d == null) throw new Failure(404, "no such path: " + r.path);
        if (p.length == 2 && m.equals("GET")) {
            if (!canRead(me, groupOf(d))) throw new Failure(403, "only members may read this group");
            return Reply.json(200, discussionJson(d, true));
        }
        if (p.length == 3 && p[2].equals("replies") && m.equals("POST")) {
            requireCanPost(me, groupOf(d));
            return Reply.json(201, commentJson(addComment(r, me, d.get("id").getAsInt(), null), 0));
        }
        if (p.length == 3 && p[2].equals("report") && m.equals("POST")) {
            JsonObject body = r.json();
            report("discussion", d.get("id").getAsInt(), me, integer(body, "church_id"), integer(body, "group_id"));
            return Reply.empty(200);
        }
        throw new Failure(404, "no such path: " + r.path);
    }

    private Reply comments(Request r, String[] p) {
        int me = requireUser(r);
        if (p.length != 3 || !r.method.equals("POST")) throw new Failure(404, "no such path: " + r.path);
        JsonObject parent = null;
        for (JsonObject c : s.comments) if (c.get("id").getAsInt() == parseId(p[1])) parent = c;
        if (parent == null) throw new Failure(404, "no such comment");
        JsonObject d = discussion(str(parent, "discussion_id"));
        if (p[2].equals("replies")) {
            requireCanPost(me, groupOf(d));
            int depth = 1;
            for (JsonObject up = parent; integer(up, "parent_id") != null; depth++) {
                Integer upId = integer(up, "parent_id");
                up = s.comments.stream().filter(c -> c.get("id").getAsInt() == upId).findFirst().orElseThrow();
            }
            return Reply.json(201, commentJson(addComment(r, me, d.get("id").getAsInt(), parent.get("id").getAsInt()), depth));
        }
        if (p[2].equals("report")) {
            JsonObject body = r.json();
            report("comment", parent.get("id").getAsInt(), me, integer(body, "church_id"), integer(body, "group_id"));
            return Reply.empty(200);
        }
        throw new Failure(404, "no such path: " + r.path);
    }

    private JsonObject addComment(Request r, int me, int discussionId, Integer parentId) {
        String body = str(r.json(), "body").trim();
        if (body.isEmpty()) throw new Failure(400, "body is needed");
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId());
        c.addProperty("discussion_id", discussionId);
        if (parentId != null) c.addProperty("parent_id", parentId);
        c.addProperty("author_id", me);
        c.addProperty("body", body);
        c.addProperty("created_at", Store.now());
        c.addProperty("last_updated", Store.now());
        s.comments.add(c);
        return c;
    }

    private void report(String kind, int targetId, int reporter, Integer churchId, Integer groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("target_id", targetId);
        o.addProperty("reporter_id", reporter);
        if (churchId != null) o.addProperty("church_id", churchId);
        if (groupId != null) o.addProperty("group_id", groupId);
        o.addProperty("received_at", Store.now());
        s.reports.add(o);
    }

    // ---- helpers

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw new Failure(404, "not an id: " + text);
        }
    }

    private JsonObject queryInts(Request r) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"church_id", "group_id"}) if (r.query.containsKey(key)) o.addProperty(key, parseId(r.query.get(key)));
        return o;
    }

    private static JsonObject idName(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static List<JsonObject> withKey(List<JsonObject> items, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject o = item.deepCopy();
            o.addProperty(key, value);
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String key) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparing((JsonObject o) -> o.has(key) && o.get(key).getAsJsonPrimitive().isNumber() ? String.format("%012d", o.get(key).getAsLong()) : str(o, key)));
        return out;
    }

    /** sort_by (default given, dates or names) and sort_dir, then limit/offset. */
    private static List<JsonObject> sortAndPage(List<JsonObject> items, Request r, String defaultKey) {
        String key = r.query.getOrDefault("sort_by", defaultKey);
        Function<JsonObject, String> sortKey = o -> {
            String v = str(o, key);
            try {
                Instant t = instant(v);
                return t == null ? "" : String.format("%015d", t.getEpochSecond() + 100_000_000_000L);
            } catch (RuntimeException notADate) {
                return v.toLowerCase();
            }
        };
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparing(sortKey));
        if ("desc".equals(r.query.get("sort_dir"))) Collections.reverse(out);
        return page(out, r);
    }

    private static List<JsonObject> page(List<JsonObject> items, Request r) {
        int offset = r.query.containsKey("offset") ? Integer.parseInt(r.query.get("offset")) : 0;
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : -1;
        int from = Math.min(items.size(), Math.max(0, offset));
        int to = limit < 0 ? items.size() : Math.min(items.size(), from + limit);
        return new ArrayList<>(items.subList(from, to));
    }

    private static Reply wrap(String key, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject item : items) a.add(item);
        o.add(key, a);
        return Reply.json(200, o);
    }

    private static Reply dto(List<JsonObject> items, Request r) {
        List<JsonObject> paged = page(items, r);
        return dto(paged, items.size(), r);
    }

    /** The GSONDTO wrapper: items plus meta {limit, offset, total, links}. */
    private static Reply dto(List<JsonObject> items, int total, Request r) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject item : items) a.add(item);
        o.add("items", a);
        JsonObject meta = new JsonObject();
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : -1;
        int offset = r.query.containsKey("offset") ? Integer.parseInt(r.query.get("offset")) : 0;
        meta.addProperty("limit", limit);
        meta.addProperty("offset", offset);
        meta.addProperty("total", total);
        JsonObject links = new JsonObject();
        String self = "{server}/" + r.path;
        links.addProperty("self", self + (r.query.isEmpty() ? "" : "?" + query(r.query, offset)));
        links.addProperty("first", self + "?" + query(r.query, 0));
        links.addProperty("last", self + "?" + query(r.query, limit > 0 ? Math.max(0, (total - 1) / limit * limit) : 0));
        meta.add("links", links);
        o.add("meta", meta);
        return Reply.json(200, o);
    }

    private static String query(Map<String, String> q, int offset) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equals("offset")) continue;
            sb.append(java.net.URLEncoder.encode(e.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=')
                    .append(java.net.URLEncoder.encode(e.getValue(), java.nio.charset.StandardCharsets.UTF_8)).append('&');
        }
        return sb.append("offset=").append(offset).toString();
    }
}
