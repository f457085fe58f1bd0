/*
 * Replacement for the app's backend, which can't be had: a small HTTP server on loopback that
 * serves the homescreen, feed and EPG XML from the data files beside it (stubs/backend/data), and
 * answers the account server's calls under /csm from the users and subscriptions in csm/users.json,
 * with its Facebook login path behind a plain sign-in page that stands in for Facebook's.
 * A store purchase is checked with the billing stand-in (com.android.vending.billing.BillingService),
 * which sells the products of the data folder this server serves.
 */
package backend;

import com.android.vending.billing.BillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    private final HttpServer server;
    private final File dataDir;
    /** Session id to the login form sent with it (null until a form is sent). */
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    /** Authentication id to user name. */
    private final Map<String, String> tokens = new HashMap<>();
    /** User name and product id ("user/product") to the new expiry that a purchase gave. */
    private final Map<String, String> renewals = new HashMap<>();
    /** Device id to the push registration id it sent. */
    private final Map<String, String> pushRegistrations = new HashMap<>();
    /** Facebook's access token, as the sign-in stand-in gives it, to the sign-in form. */
    private final Map<String, Map<String, String>> facebookTokens = new HashMap<>();

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        BillingService.catalogueFile = new File(this.dataDir, "csm/users.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/epg", this::serveEpgDay);
        server.createContext("/csm", this::serveAccount);
        server.start();
    }

    /**
     * Starts on a free loopback port, serving the given data folder.
     */
    public static BackendServer start(File dataDir) throws IOException {
        return new BackendServer(dataDir, 0);
    }

    /**
     * Starts on the given loopback port (the one the app's settings name), with the data files kept
     * in stubs/, from the project's root.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(new File("stubs/backend/data"), port);
    }

    /**
     * Starts with the data files kept in stubs/, from the project's root.
     */
    public static BackendServer start() throws IOException {
        return start(new File("stubs/backend/data"));
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A data file by its path; in XML, {base} stands for this server's address. A path that holds
     * no file answers 403, as an object store that lets no one list it does.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        final File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
        } else if (file.getName().endsWith(".png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else if (file.getName().endsWith(".ts")) {
            send(exchange, 200, "video/mp2t", Files.readAllBytes(file.toPath()));
        } else {
            sendXml(exchange, readXml(file));
        }
    }

    /**
     * One day of a channel's programmes: epg/<epg_id>.xml, where {day} stands for the day asked
     * for (yyyy-MM-dd) and {next} for the day after it.
     */
    private void serveEpgDay(HttpExchange exchange) throws IOException {
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        final String id = query.getOrDefault("epg_id", "");
        final LocalDate day;
        try {
            day = LocalDate.parse(query.getOrDefault("day", ""));
        } catch (DateTimeParseException e) {
            send(exchange, 400, "text/plain", "Bad day".getBytes(StandardCharsets.UTF_8));
            return;
        }
        final File file = new File(dataDir, "epg/" + id + ".xml");
        if (!id.matches("[A-Za-z0-9_-]+") || !file.isFile()) {
            send(exchange, 404, "text/plain", "No such channel".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendXml(exchange, readXml(file).replace("{day}", day.toString()).replace("{next}", day.plusDays(1).toString()));
    }

    /**
     * The account server: session, login form, user info and device info, answered in JSON with
     * the status of each call.
     */
    private synchronized void serveAccount(HttpExchange exchange) throws IOException {
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            final JSONObject answer;
            switch (exchange.getRequestURI().getPath()) {
                case "/csm/session":
                    final String sessionId = UUID.randomUUID().toString();
                    sessions.put(sessionId, null);
                    answer = new JSONObject().put("session_id", sessionId);
                    break;
                case "/csm/login":
                    answer = login(query);
                    break;
                case "/csm/user_info":
                    answer = userInfo(query);
                    break;
                case "/csm/subscription_renewal":
                    answer = renewSubscription(query);
                    break;
                case "/csm/push_notification_update":
                    answer = updatePushRegistration(query);
                    break;
                case "/csm/facebook_login":
                case "/csm/facebook_signin":
                case "/csm/login_success":
                    serveFacebookLogin(exchange, query);
                    return;
                case "/csm/update_device_info":
                    answer = status(tokens.containsKey(query.get("auth_id")) ? "ok" : "denied", "");
                    break;
                default:
                    send(exchange, 404, "text/plain", "No such call".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes the login form for a session the server gave; the user is checked when the session
     * asks for its user info.
     */
    private JSONObject login(Map<String, String> form) throws JSONException {
        if (!sessions.containsKey(form.get("session_id"))) {
            return status("error", "unknown session");
        }
        if (form.getOrDefault("username", "").isEmpty()) {
            return status("error", "user name is missing");
        }
        sessions.put(form.get("session_id"), form);
        return status("ok", "");
    }

    /**
     * The Facebook login path as a web view walks it. Facebook can't be had: without a valid
     * access token the session goes to a plain sign-in page standing in for Facebook's, which takes
     * a user's name and password and sends the session back with a token. That token links the
     * session to the sign-in, whose user the session then gets from user_info. A cancelled
     * sign-in comes back with an error and links nothing.
     */
    private void serveFacebookLogin(HttpExchange exchange, Map<String, String> query) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String session = query.getOrDefault("session_id", "");
        final Map<String, String> signIn = facebookTokens.remove(query.getOrDefault("access_token", ""));
        final String page;
        if (path.equals("/csm/login_success")) {
            page = "Logged in";
        } else if (!sessions.containsKey(session)) {
            page = "Unknown session";
        } else if (path.equals("/csm/facebook_signin") && query.containsKey("username")) {
            final String token = UUID.randomUUID().toString();
            facebookTokens.put(token, query);
            redirect(exchange, "/csm/facebook_login?session_id=" + session + "&access_token=" + token);
            return;
        } else if (path.equals("/csm/facebook_signin")) {
            page = "<form action=\"/csm/facebook_signin\"><input type=\"hidden\" name=\"session_id\" value=\"" + session
                    + "\"><input name=\"username\"><input type=\"password\" name=\"password\"><input type=\"submit\" value=\"Log in\">"
                    + "</form><a href=\"/csm/facebook_login?session_id=" + session + "&error=access_denied\">Cancel</a>";
        } else if (signIn != null) {
            sessions.put(session, signIn);
            page = "Logged in with Facebook";
        } else if (!query.containsKey("error")) {
            redirect(exchange, "/csm/facebook_signin?session_id=" + session);
            return;
        } else {
            page = "Login cancelled";
        }
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /**
     * The user of a logged-in session (which then gets an authentication id), or of an
     * authentication id, with the subscriptions as they stand now.
     */
    private JSONObject userInfo(Map<String, String> query) throws IOException, JSONException {
        final JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "csm/users.json").toPath()), StandardCharsets.UTF_8));
        final JSONObject users = data.getJSONObject("users");
        final String token;
        final Map<String, String> form = sessions.get(query.get("session_id"));
        if (form != null) {
            final JSONObject user = users.optJSONObject(form.get("username"));
            if (user == null || !user.getString("password").equals(form.get("password"))) {
                return status("denied", "wrong user name or password");
            }
            sessions.remove(query.get("session_id"));
            token = UUID.randomUUID().toString();
            tokens.put(token, form.get("username"));
        } else if (tokens.containsKey(query.get("auth_id"))) {
            token = query.get("auth_id");
        } else {
            return status("denied", "not logged in");
        }
        final String username = tokens.get(token);
        final JSONObject user = new JSONObject(users.getJSONObject(username).toString());
        user.remove("password");
        final JSONArray subscriptions = (JSONArray) user.remove("subscriptions");
        user.put("username", username).put("authentication_id", token);
        final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        final JSONObject answer = new JSONObject().put("api_version", "2").put("server_time", iso.format(new Date())).put("user", user);
        final JSONArray products = new JSONArray();
        for (int i = 0; i < subscriptions.length(); i++) {
            final String renewed = renewals.get(username + "/" + subscriptions.getJSONObject(i).getString("product"));
            if (renewed != null) {
                subscriptions.getJSONObject(i).put("expires", renewed).remove("trial");
            }
            products.put(subscription(data.getJSONObject("products"), subscriptions.getJSONObject(i)));
        }
        return answer.put("subscriptions", products);
    }

    /**
     * A purchase from the store, which must hold it (the token of the product's sku): the user has
     * the product for 30 more days, and gets his user info as it now stands.
     */
    private JSONObject renewSubscription(Map<String, String> form) throws IOException, JSONException {
        final String username = tokens.get(form.get("auth_id"));
        final String sku = form.getOrDefault("product_id", "");
        if (username == null) {
            return status("denied", "not logged in");
        }
        if (!BillingService.isPurchased(sku, form.get("purchase_token"))) {
            return status("error", "the store holds no such purchase");
        }
        final JSONObject products = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "csm/users.json").toPath()), StandardCharsets.UTF_8)).getJSONObject("products");
        for (Iterator<String> ids = products.keys(); ids.hasNext();) {
            final String id = ids.next();
            if (sku.equals(products.getJSONObject(id).getJSONObject("in_app_purchase").getString("android_sku"))) {
                renewals.put(username + "/" + id, Instant.now().plus(30, ChronoUnit.DAYS).toString());
                return userInfo(form);
            }
        }
        return status("error", "unknown product");
    }

    /**
     * A device's push registration id, kept for the messages the server would push to it.
     */
    private JSONObject updatePushRegistration(Map<String, String> form) throws JSONException {
        final String id = form.getOrDefault("registration_id", "");
        if (id.isEmpty()) {
            return status("error", "registration id is missing");
        }
        pushRegistrations.put(form.getOrDefault("device_id", ""), id);
        return status("ok", "");
    }

    /**
     * The push registration ids that devices sent, by device id.
     */
    public synchronized Map<String, String> pushRegistrations() {
        return new HashMap<>(pushRegistrations);
    }

    /**
     * A product the user has, active until it expires; a trial also tells the seconds it has left.
     */
    private static JSONObject subscription(JSONObject products, JSONObject owned) throws JSONException {
        final String id = owned.getString("product");
        final JSONObject product = new JSONObject(products.getJSONObject(id).toString());
        final long expires = Instant.parse(owned.getString("expires")).toEpochMilli();
        final long left = Math.max(0, expires - System.currentTimeMillis());
        final boolean trial = owned.optBoolean("trial");
        product.put("product_id", id).put("product_active", String.valueOf(left > 0));
        return product.put("expiry_policy", new JSONObject().put("type", trial ? "trial" : "period")
                .put("expiration_date", String.valueOf(expires)).put("time_left", trial ? String.valueOf(left / 1000) : ""));
    }

    private static JSONObject status(String status, String description) throws JSONException {
        return new JSONObject().put("status", status).put("description", description);
    }

    private static Map<String, String> parseQuery(String raw) {
        final Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private String readXml(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
