package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * A stand-in for the app's backend, written for this project (the real server cannot be had).
 * It serves every backend path that the app calls on one local port, whatever the host, and
 * answers each with 200 and JSON, refusals ("0") included. Any other path, such as media (images,
 * covers, videos), is not served: it gets 404 with no body. Users, OTP codes, purchases,
 * notifications and push settings live in memory; the catalogue is read from the data file named
 * by system property "backend.data".
 */
public class BackendStandIn {

    private static final String CHECKSUM_KEY = "stand-in-merchant-key";
    private static final String[] CHECKSUM_FIELDS = {"order_id", "customer_id", "tax_amount", "MID",
            "industry_type", "channel_id", "website", "callback_url"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final JsonObject db;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<JsonObject>> purchases = new HashMap<>();
    private final Map<String, JsonArray> notifications = new HashMap<>();
    private final Map<String, String> pushSettings = new HashMap<>();
    private HttpServer server;
    private int lastUserId;

    private BackendStandIn(JsonObject db) {
        this.db = db;
        for (JsonElement u : db.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(key(s(user, "email")), user);
            lastUserId = Math.max(lastUserId, Integer.parseInt(s(user, "id")));
        }
    }

    public static BackendStandIn start(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        JsonObject db;
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        BackendStandIn backend = new BackendStandIn(db);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on port " + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(ex.getRequestURI().getPath(), params(ex));
        } catch (RuntimeException e) {
            reply = result("0", "Bad request: " + e);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/banner_video.php": return ok("Banners", db.get("banners"));
            case "/login.php": return login(p);
            case "/user_register.php": return register(p);
            case "/verifyOtp.php": return verifyOtp(p);
            case "/forgot_password.php": return forgotPassword(p);
            case "/profile.php": return profile(p);
            case "/update_profile.php": return updateProfile(p);
            case "/logout.php":
                return user(p, "user_email") == null ? noUser() : result("1", "Logged out successfully");
            case "/getCourses.php": {
                JsonObject r = ok("Courses", select("courses", null, null, "id", "course_name"));
                r.add("slider_images", db.get("slider_images"));
                r.addProperty("video_url", db.has("home_video") ? s(db, "home_video") : "false");
                return r;
            }
            case "/getSubjects.php":
                return withSlider(list("No subjects in this course yet",
                        select("subjects", "course_id", p.get("course_id"), "id", "subject_name")));
            case "/getBooks.php": return books(p);
            case "/getChapters.php": return chapters(p);
            case "/getTopics.php":
                return withSlider(list("No topics in this chapter yet",
                        select("topics", "chapter_id", p.get("chapter_id"), "id", "topic_name")));
            case "/gettopicData.php": return topicData(p);
            case "/getfolderData.php": {
                JsonObject folder = find("folders", p.get("folder_id"));
                if (folder == null || !s(folder, "table_name").equals(p.get("table_name"))) {
                    return result("0", "No such folder");
                }
                return list("This folder is empty", folder.getAsJsonArray("items"));
            }
            case "/getquizData.php": {
                JsonArray questions = db.getAsJsonObject("quizzes").getAsJsonArray(String.valueOf(p.get("quiz_id")));
                return list("No questions in this quiz", questions == null ? new JsonArray() : questions);
            }
            case "/getMotivationalfolders.php":
                return list("No folders yet", select("motivational_folders", null, null, "id", "folder_name"));
            case "/getMotivationalvideos.php": {
                JsonObject folder = find("motivational_folders", p.get("folder_id"));
                return list("No videos in this folder", folder == null ? new JsonArray() : folder.getAsJsonArray("videos"));
            }
            case "/generateChecksum.php": return checksum(p);
            case "/payment.php": return payment(p);
            case "/getTransactions.php": return transactions(p);
            case "/notification_list": return notificationList(p);
            case "/delete_notification": return deleteNotification(p);
            case "/changePushSetting.php": {
                String value = p.get("pushValue");
                if (user(p, "uid") == null) return noUser();
                if (!"1".equals(value) && !"0".equals(value)) return result("0", "pushValue must be 1 or 0");
                pushSettings.put(key(p.get("uid")), value);
                return result("1", "Push notifications turned " + ("1".equals(value) ? "on" : "off"));
            }
            case "/staticPages.php": {
                JsonObject pages = db.getAsJsonObject("pages");
                String type = String.valueOf(p.get("type"));
                return pages.has(type) ? result("1", s(pages, type)) : result("0", "No such page");
            }
            case "/query.php": {
                JsonObject c = db.getAsJsonObject("contact");
                JsonObject r = ok("Contact details", array(pick(c, "sms", "email")));
                for (String k : new String[]{"phone", "email", "contact_email"}) r.addProperty(k, s(c, k));
                return r;
            }
            default:
                return null;
        }
    }

    // ---- users ----

    private JsonObject login(Map<String, String> p) {
        JsonObject u = user(p, "email");
        if (u == null || !s(u, "password").equals(p.get("password"))) {
            return result("0", "Invalid email or password");
        }
        u.addProperty("device_id", p.get("device_id"));
        return ok("Login successful", array(pick(u, "id", "username", "user_image", "wallet", "user_referral_code")));
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || email.trim().isEmpty()) return result("0", "Email is required");
        if (user(p, "email") != null) return result("0", "This email is already registered");
        if (p.get("password") == null || p.get("password").isEmpty()) return result("0", "Password is required");
        if (!p.get("password").equals(p.get("confirm_password"))) return result("0", "Passwords do not match");
        if (!"yes".equalsIgnoreCase(p.get("agree"))) return result("0", "Please accept the terms and conditions");
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(++lastUserId));
        for (String k : new String[]{"username", "email", "password", "phone", "address", "dob", "gender",
                "user_image", "course_duration", "referral", "device_id"}) {
            u.addProperty(k, p.containsKey(k) ? p.get(k) : "");
        }
        u.addProperty("email", email.trim());
        u.addProperty("wallet", "0");
        String letters = s(u, "username").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        u.addProperty("user_referral_code", (letters.isEmpty() ? "USER" : letters.substring(0, Math.min(4, letters.length())))
                + (1000 + lastUserId));
        users.put(key(email), u);
        return ok("Registration successful", array(pick(u, "id", "wallet", "user_referral_code")));
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        String mobile = p.get("mobile_no");
        if (mobile == null || mobile.replaceAll("\\D", "").length() < 6) return result("0", "Please give a valid mobile number");
        String code = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, code);
        JsonObject r = result("1", "OTP sent");
        r.addProperty("data", "Your verification code is " + code + ".");
        return r;
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        JsonObject r = new JsonObject();
        boolean known = user(p, "email") != null;
        r.addProperty("status", known ? "success" : "error");
        r.addProperty("data", known ? "A reset link has been sent to " + p.get("email") + "."
                : "No account found for " + p.get("email") + ".");
        return r;
    }

    private JsonObject profile(Map<String, String> p) {
        JsonObject u = user(p, "user_email");
        return u == null ? noUser() : ok("Profile", array(pick(u, "username", "email", "phone", "address",
                "password", "dob", "gender", "user_image")));
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject u = user(p, "user_email");
        if (u == null) return noUser();
        for (String k : new String[]{"password", "dob", "phone", "address", "username", "gender", "user_image"}) {
            if (p.containsKey(k)) u.addProperty(k, p.get(k));
        }
        return result("1", "Profile updated successfully");
    }

    // ---- catalogue ----

    private JsonObject books(Map<String, String> p) {
        JsonArray books = select("books", "subject_id", p.get("subject_id"), "id", "book_name", "book_image", "book_price", "marks");
        for (JsonElement b : books) {
            b.getAsJsonObject().addProperty("purchase_type", owns(p.get("email"), "books", s(b.getAsJsonObject(), "id")) ? "1" : "0");
        }
        return list("No books in this subject yet", books);
    }

    private JsonObject chapters(Map<String, String> p) {
        String bookId = p.get("book_id");
        boolean ownsBook = owns(p.get("email"), "books", bookId);
        JsonArray chapters = select("chapters", "book_id", bookId, "id", "chapter_name", "chapter_image", "chapter_price", "marks");
        for (JsonElement c : chapters) {
            boolean owned = ownsBook || owns(p.get("email"), "chapters", s(c.getAsJsonObject(), "id"));
            c.getAsJsonObject().addProperty("purchase_type", owned ? "1" : "0");
        }
        return withSlider(list("No chapters in this book yet", chapters));
    }

    private JsonObject topicData(Map<String, String> p) {
        JsonObject topic = find("topics", p.get("topic_id"));
        if (topic == null) return result("0", "No such topic");
        JsonObject data = new JsonObject();
        data.add("videos", section(topic.has("videos") ? topic.getAsJsonArray("videos") : new JsonArray()));
        for (String k : new String[]{"videos_folders", "practice_manual_folders", "study_material_Folder", "quizs_folders"}) {
            JsonArray folders = new JsonArray();
            if (topic.has(k)) {
                for (JsonElement id : topic.getAsJsonArray(k)) folders.add(pick(find("folders", id.getAsString()), "id", "folder_name"));
            }
            data.add(k, section(folders));
        }
        return ok("Topic data", data);
    }

    /** The app reads an empty section as a list holding one empty object. */
    private static JsonArray section(JsonArray items) {
        return items.size() > 0 ? items : array(new JsonObject());
    }

    // ---- payment ----

    private JsonObject checksum(Map<String, String> p) {
        JsonObject r = new JsonObject();
        StringBuilder text = new StringBuilder();
        for (String k : CHECKSUM_FIELDS) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) {
                r.addProperty("payment_status", "0");
                r.addProperty("responseMessage", "Missing " + k);
                return r;
            }
            text.append(v).append('|');
        }
        r.addProperty("payment_status", "1");
        r.addProperty("ORDER_ID", p.get("order_id"));
        r.addProperty("CHECKSUMHASH", sha256(text + CHECKSUM_KEY));
        return r;
    }

    private JsonObject payment(Map<String, String> p) {
        if (user(p, "user_email") == null) return noUser();
        String type = p.get("purchase_type");
        if (!"books".equals(type) && !"chapters".equals(type)) return result("0", "purchase_type must be books or chapters");
        String one = type.substring(0, type.length() - 1);
        List<JsonObject> bought = new ArrayList<>();
        for (String id : String.valueOf(p.get("purchase_id")).split(",")) {
            JsonObject item = find(type, id.trim());
            if (item == null) return result("0", "No such " + one + ": " + id.trim());
            JsonObject record = new JsonObject();
            record.addProperty("purchase_type", type);
            record.addProperty("id", id.trim());
            record.addProperty("amount", s(item, one + "_price"));
            record.addProperty("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
            record.addProperty("name", s(item, one + "_name"));
            record.addProperty("image", "http://media.example/images/" + one + "images/" + s(item, one + "_image"));
            record.addProperty("order_id", p.get("order_id"));
            record.addProperty("transaction_id", p.get("transaction_id"));
            bought.add(record);
        }
        purchases.computeIfAbsent(key(p.get("user_email")), k -> new ArrayList<>()).addAll(bought);
        return result("1", "Purchase recorded: " + bought.size() + " " + type);
    }

    private JsonObject transactions(Map<String, String> p) {
        if (user(p, "user_email") == null) return noUser();
        List<JsonObject> records = purchases.get(key(p.get("user_email")));
        if (records == null) return result("0", "You have not bought anything yet.");
        JsonArray data = new JsonArray();
        JsonArray purchaseData = new JsonArray();
        for (JsonObject r : records) {
            data.add(pick(r, "purchase_type", "amount", "date"));
            purchaseData.add(pick(r, "name", "image"));
        }
        JsonObject r = ok("Transactions", data);
        r.add("purchase_data", purchaseData);
        return r;
    }

    private boolean owns(String email, String type, String id) {
        List<JsonObject> records = purchases.get(key(email));
        if (records == null) return false;
        for (JsonObject r : records) {
            if (s(r, "purchase_type").equals(type) && s(r, "id").equals(id)) return true;
        }
        return false;
    }

    // ---- notifications ----

    private JsonArray notificationsOf(String uid) {
        return notifications.computeIfAbsent(key(uid), k -> db.getAsJsonArray("notifications").deepCopy());
    }

    private JsonObject notificationList(Map<String, String> p) {
        if (user(p, "uid") == null) return noUser();
        JsonArray all = notificationsOf(p.get("uid"));
        int size = number(p.get("pageSize"), 50);
        int from = (Math.max(1, number(p.get("pageNumber"), 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) page.add(all.get(i));
        JsonObject r = result("1", page.size() + " notifications");
        r.add("notificationList", page);
        return r;
    }

    private JsonObject deleteNotification(Map<String, String> p) {
        if (user(p, "uid") == null) return noUser();
        JsonArray all = notificationsOf(p.get("uid"));
        for (int i = 0; i < all.size(); i++) {
            if (s(all.get(i).getAsJsonObject(), "noti_id").equals(p.get("noti_id"))) {
                all.remove(i);
                return result("1", "Notification deleted");
            }
        }
        return result("0", "No such notification");
    }

    // ---- shared helpers ----

    private static JsonObject result(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.addProperty("responseMessage", message);
        return r;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject r = result("1", message);
        r.add("data", data);
        return r;
    }

    /** Status "1" with the items, or "0" with the message when there are none. */
    private static JsonObject list(String noneMessage, JsonArray items) {
        return items.size() > 0 ? ok(items.size() + " found", items) : result("0", noneMessage);
    }

    private JsonObject withSlider(JsonObject r) {
        r.add("slider_images", db.get("slider_images"));
        return r;
    }

    private static JsonObject noUser() {
        return result("0", "No such user");
    }

    private JsonObject user(Map<String, String> p, String field) {
        return users.get(key(p.get(field)));
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** The items of a data file list whose field equals value (all items when field is null), cut to keys. */
    private JsonArray select(String list, String field, String value, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (field == null || s(o, field).equals(value)) out.add(pick(o, keys));
        }
        return out;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    private static JsonArray array(JsonElement item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reading requests ----

    /** The query string, then a form body or a JSON object body, as text values. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            parseForm(body, p);
        } else if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return p;
    }

    private static void parseForm(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
