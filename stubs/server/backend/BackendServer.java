/*
 * Stands in for the app's backend server (the REST API behind LoginService and HomeService),
 * which can't be had. A small in-memory replacement on the JDK's HttpServer and Gson: accounts
 * with salted PBKDF2 password hashes and bearer tokens, business cards, uploaded images served
 * back by URL, QR and paper-card connections with notes and follow-ups, meetings with
 * participants, the countries list and the language-interest flag. Binds 127.0.0.1 only.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
    private static final DateTimeFormatter OUT =
            DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    /** The scheduling pickers send "dd-MM-yyyy HH:mm"; "start now" sends "dd-L-yyyy hh:mm aa". */
    private static final DateTimeFormatter[] IN = {in("d-M-u H:mm"), in("d-M-u h:mm a")};
    private static final String[] CONNECTION_FOLLOW_UPS = {"Send a follow-up email", "Schedule a call", "Share more information"};
    private static final String[] MEETING_FOLLOW_UPS = {"Send the meeting summary", "Share the documents", "Schedule the next meeting"};
    private static final String PAPER = "paper_card_connection";
    private static final String DEFAULT_PHOTO = "assets/default_profile_photo.png";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Card {
        int id, owner, template = 1;
        String name = "", role = "", phone = "", personalPhone = "", email = "", personEmail = "", country = "";
        String photo, company = "", logo, website = "", bg = "#FFFFFF", fg = "#000000", addrName = "", addrDetails = "";
        double lat, lng;
    }

    static class Account extends Card {
        byte[] salt, hash;
        String fcm, qr;
        boolean draft, multiLang;
    }

    static class Conn {
        int owner, target;
        boolean paper;
        String notes = "";
    }

    static class Meeting {
        int id, owner;
        String title, brief = "", notes = "", state, locName = "", locDetails = "";
        double lat, lng;
        Instant time;
        Set<Integer> users = new LinkedHashSet<>(), papers = new LinkedHashSet<>();
    }

    static class FollowUp {
        int id, owner, order;
        String name;
        Instant time;
        boolean checked;
        Integer connUser, connPaper, meeting;
    }

    record Upload(String type, byte[] data) {}

    record Reply(int code, String type, byte[] body, String auth) {}

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<Integer, Account> users = new LinkedHashMap<>();
    private final Map<Integer, Card> paperCards = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Conn> connections = new LinkedHashMap<>();
    private final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    private final Map<Integer, FollowUp> followUps = new LinkedHashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, 0x9E9E9E);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        files.put(DEFAULT_PHOTO, new Upload("image/png", png.toByteArray()));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend server at " + server.baseUrl());
    }

    // ---- HTTP plumbing ----

    private record Req(String method, String[] seg, String auth, String type, byte[] body) {}

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String[] seg = Stream.of(ex.getRequestURI().getPath().split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            Req q = new Req(ex.getRequestMethod(), seg, ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            synchronized (this) {
                reply = route(q);
            }
        } catch (Fail f) {
            reply = error(f.code, f.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            reply = error(422, "Invalid request data");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "Internal server error");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.auth != null) ex.getResponseHeaders().set("Authorization", "Bearer " + reply.auth);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply ok(String msg) {
        return json(obj("msg", msg, "statusCode", "200"));
    }

    private static Reply error(int code, String m) {
        byte[] body = GSON.toJson(obj("success", false, "msg", m, "message", m, "error", m, "errors", List.of(m),
                "statusCode", String.valueOf(code))).getBytes(StandardCharsets.UTF_8);
        return new Reply(code, "application/json; charset=utf-8", body, null);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonObject body(Req q) {
        try {
            JsonElement e = JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
        }
        throw new Fail(400, "The request body must be a JSON object");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject child(JsonObject o, String k, boolean required) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        if (required) throw new Fail(422, "Missing " + k);
        return null;
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(404, "Not found");
        }
    }

    // ---- routing ----

    private Reply route(Req q) {
        String[] s = q.seg;
        String path = String.join("/", s);
        Upload file = files.get(path);
        if (q.method.equals("GET") && file != null) return new Reply(200, file.type, file.data, null);
        StringBuilder key = new StringBuilder(q.method).append(' ');
        for (int i = 0; i < s.length; i++) {
            boolean type = i == 2 && s.length == 3 && s[0].equals("connections");
            key.append(i > 0 ? "/" : "").append(type ? "{type}" : s[i].matches("\\d+") ? "{id}" : s[i]);
        }
        switch (key.toString()) {
            case "POST auth": return register(q);
            case "POST auth/sign_in": return signIn(q);
            case "POST auth/password": return forgotPassword(q);
            case "GET qr_connection/{id}": return json(obj("connection_details", user(account(id(s[1])), null, false)));
            case "PUT auth": return updateAccount(me(q), q);
            case "DELETE auth/sign_out": me(q); sessions.remove(token(q)); return ok("Signed out");
            case "PUT auth/password": return changePassword(me(q), body(q));
            case "GET ": return home(me(q));
            case "GET users/my_card": return json(obj("multiple_languages_interest", me(q).multiLang));
            case "POST multiple_languages_interests/interest": me(q).multiLang = true; return ok("Interest saved");
            case "POST multiple_languages_interests/not_interest": me(q).multiLang = false; return ok("Interest removed");
            case "GET users/{id}/profile": return profile(me(q), id(s[1]));
            case "GET countries": me(q); return json(obj("countries", countries()));
            case "POST paper_card_user_advanced": return addPaperCard(me(q), q);
            case "POST user/add/connection/qr": return addQrConnection(me(q), body(q));
            case "GET connections": return listConnections(me(q));
            case "GET connections/{id}/{type}": {
                Conn c = conn(me(q), id(s[1]), s[2]);
                return json(obj("connection_details", user(c.paper ? paperCards.get(c.target) : users.get(c.target), c, false)));
            }
            case "PUT connections/{id}/{type}": {
                Conn c = conn(me(q), id(s[1]), s[2]);
                String notes = str(body(q), "notes");
                c.notes = notes == null ? "" : notes;
                return ok("Notes saved");
            }
            case "DELETE connections/{id}/{type}": {
                Conn c = conn(me(q), id(s[1]), s[2]);
                connections.values().remove(c);
                followUps.values().removeIf(f -> f.owner == c.owner && c.target == (c.paper ? nz(f.connPaper) : nz(f.connUser)));
                return ok("Connection removed");
            }
            case "GET meetings": return listMeetings(me(q));
            case "POST meetings": return createMeeting(me(q), body(q));
            case "GET meetings/{id}": return json(obj("meeting", meetingDetails(meeting(me(q), id(s[1])))));
            case "PUT meetings/{id}": {
                Meeting m = meeting(me(q), id(s[1]));
                applyMeeting(m, child(body(q), "meeting", true));
                return ok("Meeting updated");
            }
            case "PUT follow_ups/{id}": return updateFollowUp(me(q), id(s[1]), child(body(q), "follow_up", true));
            default: throw new Fail(404, "No route for " + q.method + " /" + path);
        }
    }

    // ---- accounts ----

    private static String token(Req q) {
        String h = q.auth == null ? "" : q.auth.trim();
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : h;
    }

    private Account me(Req q) {
        Integer id = sessions.get(token(q));
        if (id == null || !users.containsKey(id)) throw new Fail(401, "You need to sign in or sign up before continuing.");
        return users.get(id);
    }

    private Account account(int id) {
        Account a = users.get(id);
        if (a == null) throw new Fail(404, "User not found");
        return a;
    }

    private Account byEmail(String email) {
        return users.values().stream().filter(a -> a.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private String issueToken(Account a) {
        byte[] raw = new byte[32];
        RANDOM.nextBytes(raw);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        sessions.put(t, a.id);
        return t;
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setPassword(Account a, String password) {
        a.salt = new byte[16];
        RANDOM.nextBytes(a.salt);
        a.hash = hash(password, a.salt);
    }

    private static boolean checkPassword(Account a, String password) {
        return password != null && MessageDigest.isEqual(a.hash, hash(password, a.salt));
    }

    private Reply register(Req q) {
        List<Multipart> parts = parts(q);
        Map<String, String> t = texts(parts);
        String email = t.getOrDefault("email", "").trim(), password = t.get("password");
        if (email.isEmpty()) throw new Fail(422, "Email can't be blank");
        if (password == null || password.isEmpty()) throw new Fail(422, "Password can't be blank");
        if (byEmail(email) != null) throw new Fail(422, "Email has already been taken");
        Account a = new Account();
        a.id = nextId++;
        a.email = email;
        setPassword(a, password);
        applyCard(a, t, "");
        a.fcm = t.get("fcm_token");
        a.draft = Boolean.parseBoolean(t.getOrDefault("save_as_draft", "false").trim());
        applyFiles(a, parts);
        users.put(a.id, a);
        Reply r = json(obj("user", user(a, null, true)));
        return new Reply(200, r.type, r.body, issueToken(a));
    }

    private Reply signIn(Req q) {
        JsonObject b = body(q);
        String email = str(b, "email");
        Account a = email == null ? null : byEmail(email);
        if (a == null || !checkPassword(a, str(b, "password"))) throw new Fail(401, "Invalid login credentials. Please try again.");
        Reply r = json(obj("user", user(a, null, true)));
        return new Reply(200, r.type, r.body, issueToken(a));
    }

    private Reply forgotPassword(Req q) {
        String email = str(body(q), "email");
        Account a = email == null ? null : byEmail(email);
        if (a == null) throw new Fail(404, "Unable to find user with email '" + email + "'.");
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        // The reset token is only printed to standard output and is never stored, so no email goes
        // out even though the reply says one was sent. No route here accepts the token either; PUT
        // auth/password still asks for the current password.
        System.out.println("Password reset for " + a.email + ": token " + Base64.getUrlEncoder().withoutPadding().encodeToString(raw));
        return ok("An email has been sent to '" + a.email + "' containing instructions for resetting your password.");
    }

    private Reply changePassword(Account a, JsonObject b) {
        String password = str(b, "password"), confirmation = str(b, "password_confirmation");
        if (!checkPassword(a, str(b, "current_password"))) throw new Fail(422, "Current password is invalid");
        if (password == null || password.isEmpty()) throw new Fail(422, "Password can't be blank");
        if (confirmation != null && !confirmation.equals(password)) throw new Fail(422, "Password confirmation doesn't match Password");
        setPassword(a, password);
        return ok("Your password has been successfully updated.");
    }

    private Reply updateAccount(Account a, Req q) {
        List<Multipart> parts = parts(q);
        Map<String, String> t = texts(parts);
        if (t.containsKey("email")) {
            String email = t.get("email").trim();
            if (email.isEmpty()) throw new Fail(422, "Email can't be blank");
            Account other = byEmail(email);
            if (other != null && other != a) throw new Fail(422, "Email has already been taken");
            a.email = email;
        }
        applyCard(a, t, "");
        if (t.containsKey("fcm_token")) a.fcm = t.get("fcm_token");
        if (t.containsKey("save_as_draft")) a.draft = Boolean.parseBoolean(t.get("save_as_draft").trim());
        applyFiles(a, parts);
        return json(obj("msg", "Account updated", "statusCode", "200", "user", user(a, null, true)));
    }

    private Reply profile(Account me, int id) {
        if (id != me.id) throw new Fail(404, "User not found");
        return json(obj("user", obj("name", me.name, "role", me.role, "company_name", me.company,
                "profile_photo", photo(me), "email", me.email, "country", me.country, "phone_number", me.phone)));
    }

    private Reply home(Account me) {
        Instant now = Instant.now();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Meeting next = meetings.values().stream()
                .filter(m -> m.owner == me.id && m.time.isAfter(now) && LocalDate.ofInstant(m.time, ZoneOffset.UTC).equals(today))
                .min(Comparator.comparing(m -> m.time)).orElse(null);
        return json(obj("name", me.name, "role", me.role, "company_name", me.company, "profile_photo", photo(me),
                "qr_code_image", me.qr, "meeting_today", next == null ? obj("id", 0, "title", null) : meetingGeneral(next)));
    }

    private static List<String> countries() {
        return Stream.of(Locale.getISOCountries()).map(c -> new Locale("", c).getDisplayCountry(Locale.ENGLISH))
                .sorted().collect(Collectors.toList());
    }

    // ---- cards and uploads ----

    private static List<Multipart> parts(Req q) {
        List<Multipart> parts = Multipart.parse(q.type, q.body);
        if (parts == null) throw new Fail(400, "Expected a multipart/form-data body");
        return parts;
    }

    private static Map<String, String> texts(List<Multipart> parts) {
        Map<String, String> t = new HashMap<>();
        for (Multipart p : parts) if (!p.isFile()) t.put(p.name, p.text());
        return t;
    }

    private static void set(Map<String, String> t, String key, Consumer<String> to) {
        String v = t.get(key);
        if (v != null) to.accept(v);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String colour(String v, String fallback) {
        v = v.trim();
        return v.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})") ? v : fallback;
    }

    /** Card fields shared by accounts and paper cards; {@code card} is "" or "business_card_" for the template parts. */
    private static void applyCard(Card c, Map<String, String> t, String card) {
        set(t, "name", v -> c.name = v);
        set(t, "role", v -> c.role = v);
        set(t, "phone_number", v -> c.phone = v);
        set(t, "personal_phone_number", v -> c.personalPhone = v);
        set(t, "person_email", v -> c.personEmail = v);
        set(t, "country", v -> c.country = v);
        set(t, "company_name", v -> c.company = v);
        set(t, "company_website", v -> c.website = v);
        set(t, card + "template_id", v -> c.template = Math.max(1, Math.min(6, (int) number(v))));
        set(t, card + "background_color", v -> c.bg = colour(v, "#FFFFFF"));
        set(t, card + "text_color", v -> c.fg = colour(v, "#000000"));
        set(t, "personal_address_name", v -> c.addrName = v);
        set(t, "personal_address_details", v -> c.addrDetails = v);
        set(t, "personal_address_latitude", v -> c.lat = number(v));
        set(t, "personal_address_longitude", v -> c.lng = number(v));
    }

    /** File parts by name (profile_photo, company_logo, qr_code_image); others by position: photo, then logo. */
    private void applyFiles(Card c, List<Multipart> parts) {
        int unnamed = 0;
        for (Multipart p : parts) {
            if (!p.isFile()) continue;
            String url = store(p);
            switch (p.name) {
                case "profile_photo", "image" -> c.photo = url;
                case "company_logo", "secondary_image" -> c.logo = url;
                case "qr_code_image" -> {
                    if (c instanceof Account a) a.qr = url;
                }
                default -> {
                    if (unnamed++ == 0) c.photo = url;
                    else c.logo = url;
                }
            }
        }
    }

    private String store(Multipart p) {
        String name = p.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._@-]", "_");
        if (name.isEmpty() || name.matches("\\.+")) name = "file";
        String path = "uploads/" + (files.size() + 1) + "/" + name;
        String type = p.contentType != null ? p.contentType
                : name.matches("(?i).*\\.png") ? "image/png" : name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        files.put(path, new Upload(type, p.data));
        return baseUrl() + path;
    }

    private String photo(Card c) {
        return c.photo != null ? c.photo : baseUrl() + DEFAULT_PHOTO;
    }

    /**
     * The app's User JSON, the same for a person in every list; {@code conn} adds the owner's notes and follow-ups
     * (connection details only), {@code self} the push token.
     */
    private Map<String, Object> user(Card c, Conn conn, boolean self) {
        Account a = c instanceof Account acc ? acc : null;
        return obj("id", c.id,
                "personal_address_attributes", obj("id", c.id, "name", c.addrName, "details", c.addrDetails, "longitude", c.lng, "latitude", c.lat),
                "business_card_attributes", obj("template_id", c.template, "background_color", c.bg, "text_color", c.fg),
                "company_attributes", obj("name", c.company, "logo", c.logo, "website", c.website),
                "fcm_token", self ? a.fcm : null,
                "name", c.name, "role", c.role, "phone_number", c.phone, "personal_phone_number", c.personalPhone,
                "email", c.email, "person_email", c.personEmail, "country", c.country, "profile_photo", photo(c),
                "paper_card_image", null, "arbor_card_image", null, "qr_code_image", a == null ? null : a.qr,
                "save_as_draft", a != null && a.draft,
                "follow_ups", conn == null ? List.of() : followUpsOf(f -> f.owner == conn.owner
                        && conn.target == (conn.paper ? nz(f.connPaper) : nz(f.connUser))),
                "connectionType", null, "notes", conn == null ? "" : conn.notes);
    }

    // ---- connections and follow-ups ----

    private static int nz(Integer i) {
        return i == null ? -1 : i;
    }

    private Conn conn(Account me, int target, String type) {
        Conn c = connections.get(me.id + (PAPER.equals(type) ? ":p:" : ":u:") + target);
        if (c == null) throw new Fail(404, "Connection not found");
        return c;
    }

    private Conn connect(Account me, boolean paper, int target) {
        Conn c = new Conn();
        c.owner = me.id;
        c.paper = paper;
        c.target = target;
        connections.put(me.id + (paper ? ":p:" : ":u:") + target, c);
        for (int i = 0; i < CONNECTION_FOLLOW_UPS.length; i++) {
            FollowUp f = followUp(me, CONNECTION_FOLLOW_UPS[i], i + 1);
            if (paper) f.connPaper = target;
            else f.connUser = target;
        }
        return c;
    }

    private FollowUp followUp(Account me, String name, int order) {
        FollowUp f = new FollowUp();
        f.id = nextId++;
        f.owner = me.id;
        f.name = name;
        f.order = order;
        followUps.put(f.id, f);
        return f;
    }

    private List<Map<String, Object>> followUpsOf(java.util.function.Predicate<FollowUp> which) {
        return followUps.values().stream().filter(which).map(f -> obj("id", f.id, "name", f.name, "order", f.order,
                "follow_up_datetime", f.time == null ? null : OUT.format(f.time), "checked", f.checked,
                "connection_user_id", f.connUser, "connection_paper_card_id", f.connPaper, "meeting_id", f.meeting,
                "meeting_participant_id", null, "meeting_paper_card_participant_id", null)).collect(Collectors.toList());
    }

    private Reply addPaperCard(Account me, Req q) {
        List<Multipart> parts = parts(q);
        Map<String, String> t = texts(parts);
        if (t.getOrDefault("name", "").isBlank()) throw new Fail(422, "Name can't be blank");
        Card c = new Card();
        c.id = nextId++;
        c.owner = me.id;
        set(t, "email", v -> c.email = v);
        applyCard(c, t, "business_card_");
        applyFiles(c, parts);
        paperCards.put(c.id, c);
        connect(me, true, c.id);
        return json(obj("new_connection", user(c, null, false)));
    }

    private Reply addQrConnection(Account me, JsonObject b) {
        JsonElement e = b.get("connection_id");
        if (e == null || e.isJsonNull()) throw new Fail(422, "connection_id is required");
        Account other = account(e.getAsInt());
        if (other == me) throw new Fail(422, "You can't connect with yourself");
        if (!connections.containsKey(me.id + ":u:" + other.id)) connect(me, false, other.id);
        return json(obj("new_connection", user(other, null, false)));
    }

    private Reply listConnections(Account me) {
        List<Object> app = new ArrayList<>(), paper = new ArrayList<>();
        for (Conn c : connections.values()) {
            if (c.owner != me.id) continue;
            if (c.paper) paper.add(user(paperCards.get(c.target), null, false));
            else app.add(user(users.get(c.target), null, false));
        }
        return json(obj("connections", app, "paper_card_connections", paper));
    }

    private Reply updateFollowUp(Account me, int id, JsonObject b) {
        FollowUp f = followUps.get(id);
        if (f == null || f.owner != me.id) throw new Fail(404, "Follow-up not found");
        String name = str(b, "name"), time = str(b, "follow_up_datetime");
        if (name != null && name.isBlank()) throw new Fail(422, "Name can't be blank");
        Instant at = time == null ? null : parseTime(time);
        if (name != null) f.name = name;
        if (at != null) f.time = at;
        if (b.has("checked") && !b.get("checked").isJsonNull()) f.checked = b.get("checked").getAsBoolean();
        return ok("Follow-up updated");
    }

    // ---- meetings ----

    private static DateTimeFormatter in(String pattern) {
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.ENGLISH);
    }

    static Instant parseTime(String s) {
        String v = s.trim().replaceAll("\\s+", " ").replaceAll("(?i)([ap])\\.? ?m\\.?$", "$1M");
        for (DateTimeFormatter f : IN) {
            try {
                return LocalDateTime.parse(v, f).toInstant(ZoneOffset.UTC);
            } catch (DateTimeParseException ignored) {
            }
        }
        throw new Fail(422, "Invalid time '" + s + "', expected dd-MM-yyyy HH:mm");
    }

    private Meeting meeting(Account me, int id) {
        Meeting m = meetings.get(id);
        if (m == null || m.owner != me.id) throw new Fail(404, "Meeting not found");
        return m;
    }

    private Reply createMeeting(Account me, JsonObject b) {
        JsonObject j = child(b, "meeting", true);
        if (str(j, "title") == null || str(j, "title").isBlank()) throw new Fail(422, "Title can't be blank");
        if (str(j, "meeting_time") == null) throw new Fail(422, "Meeting time can't be blank");
        Meeting m = new Meeting();
        m.owner = me.id;
        applyMeeting(m, j);
        m.id = nextId++;
        meetings.put(m.id, m);
        for (int i = 0; i < MEETING_FOLLOW_UPS.length; i++) followUp(me, MEETING_FOLLOW_UPS[i], i + 1).meeting = m.id;
        return json(obj("meeting", meetingDetails(m)));
    }

    /** Sets the fields present; participant lists replace the stored sets. Validates before changing anything. */
    private void applyMeeting(Meeting m, JsonObject j) {
        String title = str(j, "title"), time = str(j, "meeting_time");
        if (title != null && title.isBlank()) throw new Fail(422, "Title can't be blank");
        Instant at = time == null ? null : parseTime(time);
        Set<Integer> people = ids(j, "participant_ids", id -> users.containsKey(id) && id != m.owner, "participant");
        Set<Integer> papers = ids(j, "paper_card_participant_ids",
                id -> paperCards.containsKey(id) && paperCards.get(id).owner == m.owner, "paper card participant");
        JsonObject loc = child(j, "location_attributes", false);
        if (title != null) m.title = title;
        if (at != null) m.time = at;
        if (people != null) m.users = people;
        if (papers != null) m.papers = papers;
        if (str(j, "brief") != null) m.brief = str(j, "brief");
        if (str(j, "notes") != null) m.notes = str(j, "notes");
        if (str(j, "meeting_state") != null) m.state = str(j, "meeting_state");
        if (loc != null) {
            m.locName = str(loc, "name") == null ? "" : str(loc, "name");
            m.locDetails = str(loc, "details") == null ? "" : str(loc, "details");
            m.lat = loc.has("latitude") && !loc.get("latitude").isJsonNull() ? loc.get("latitude").getAsDouble() : 0;
            m.lng = loc.has("longitude") && !loc.get("longitude").isJsonNull() ? loc.get("longitude").getAsDouble() : 0;
        }
    }

    private static Set<Integer> ids(JsonObject j, String key, java.util.function.IntPredicate known, String what) {
        JsonElement e = j.get(key);
        if (e == null || e.isJsonNull()) return null;
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement i : (JsonArray) e) {
            if (!known.test(i.getAsInt())) throw new Fail(422, "Unknown " + what + " " + i);
            ids.add(i.getAsInt());
        }
        return ids;
    }

    private Map<String, Object> location(Meeting m) {
        return obj("id", m.id, "name", m.locName, "details", m.locDetails, "longitude", m.lng, "latitude", m.lat);
    }

    private Map<String, Object> meetingGeneral(Meeting m) {
        long checked = followUps.values().stream().filter(f -> f.checked && nz(f.meeting) == m.id).count();
        return obj("id", m.id, "title", m.title, "brief", m.brief, "meeting_state", m.state,
                "follow_up", String.valueOf(checked), "meeting_time", OUT.format(m.time), "location_attributes", location(m));
    }

    private Map<String, Object> meetingDetails(Meeting m) {
        return obj("id", m.id, "title", m.title, "location_attributes", location(m), "brief", m.brief, "notes", m.notes,
                "meeting_participants_attributes", obj(
                        "users", m.users.stream().map(users::get).map(u -> user(u, null, false)).collect(Collectors.toList()),
                        "paper_card_users", m.papers.stream().map(paperCards::get).map(c -> user(c, null, false)).collect(Collectors.toList())),
                "meeting_time", OUT.format(m.time), "meeting_state", m.state,
                "follow_ups", followUpsOf(f -> nz(f.meeting) == m.id));
    }

    /** Upcoming: meeting time still ahead, soonest first. Previous: started or past, latest first. */
    private Reply listMeetings(Account me) {
        Instant now = Instant.now();
        List<Meeting> mine = meetings.values().stream().filter(m -> m.owner == me.id)
                .sorted(Comparator.comparing(m -> m.time)).collect(Collectors.toList());
        List<Object> upcoming = new ArrayList<>(), previous = new ArrayList<>();
        for (Meeting m : mine) {
            if (m.time.isAfter(now)) upcoming.add(meetingGeneral(m));
            else previous.add(0, meetingGeneral(m));
        }
        return json(obj("upcomming_meetings", upcoming, "previous_meetings", previous));
    }
}
