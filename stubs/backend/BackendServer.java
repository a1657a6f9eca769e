// Stand-in for the app's backend, a Parse server with its maker's cloud code, which can't be had.
// A small HTTP server (Java's built-in com.sun.net.httpserver) on 127.0.0.1 that answers the REST
// calls the real Parse Android SDK makes (log-in, sign-up, current user, log-out, password reset,
// cloud functions, the app's config) from the data in its BackendStore, kept in memory. Errors go out the Parse way,
// {"code": n, "error": "..."} with a 4xx status, so the SDK raises ParseException(n).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each request under /parse/ by its path and HTTP method (or the "_method" body field) to
 * the log-in, sign-up, session, config, password-reset and cloud-function handlers, and always
 * answers JSON. Unlike Parse Server, which refuses a request without a matching
 * X-Parse-Application-Id header, this stub reads no application id or client key and serves any
 * caller on the loopback address.
 */
public final class BackendServer {
    // Parse's error codes (com.parse.ParseException) the stand-in answers with.
    static final int OBJECT_NOT_FOUND = 101;
    static final int INVALID_JSON = 107;
    static final int SCRIPT_ERROR = 141;
    static final int USERNAME_MISSING = 200;
    static final int PASSWORD_MISSING = 201;
    static final int USERNAME_TAKEN = 202;
    static final int EMAIL_TAKEN = 203;
    static final int EMAIL_MISSING = 204;
    static final int EMAIL_NOT_FOUND = 205;
    static final int INVALID_SESSION_TOKEN = 209;

    private static final String PATH = "/parse/";

    private final HttpServer http;
    private final BackendStore store = new BackendStore();
    private final Map<String, CloudFunction> functions = new ConcurrentHashMap<>();

    private BackendServer(HttpServer http) {
        this.http = http;
        register("getNotifications", this::getNotifications);
        NewsFunctions.register(this);
        PurchaseFunctions.register(this);
        ScheduleFunctions.register(this);
        BackupFunctions.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http);
        http.createContext(PATH, server::handle);
        http.createContext(PATH + "files/", ex -> NewsFunctions.serveFile(server.store, ex));
        http.start();
        return server;
    }

    /** The Parse server URL, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public BackendStore store() {
        return store;
    }

    /** Adds a cloud function, or replaces the one of that name. */
    public void register(String functionName, CloudFunction fn) {
        functions.put(functionName, fn);
    }

    static String isoDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String route = ex.getRequestURI().getPath().substring(PATH.length());
            JSONObject body = readBody(ex);
            // The SDK sends GET and DELETE calls that carry parameters as POST with "_method".
            String method = ex.getRequestMethod();
            if (body.has("_method")) method = (String) body.remove("_method");
            String session = ex.getRequestHeaders().getFirst("X-Parse-Session-Token");
            BackendStore.User caller = store.findUserBySession(session);
            if (route.startsWith("functions/") && method.equals("POST")) {
                reply = callFunction(route.substring("functions/".length()), caller, body);
            } else if (route.equals("login") && method.equals("GET")) {
                reply = logIn(body);
            } else if (route.equals("users") && method.equals("POST")) {
                reply = signUp(body);
                status = 201;
            } else if (route.equals("users/me") && method.equals("GET")) {
                if (caller == null) throw new BackendError(INVALID_SESSION_TOKEN, "Invalid session token");
                reply = caller.toJson(session);
            } else if (route.equals("logout") && method.equals("POST")) {
                if (caller != null) caller.sessionTokens.remove(session);
                reply = new JSONObject();
            } else if (route.equals("config") && method.equals("GET")) {
                reply = new JSONObject().put("params", store.config());
            } else if (route.equals("requestPasswordReset") && method.equals("POST")) {
                reply = requestPasswordReset(body);
            } else {
                status = 404;
                reply = error(OBJECT_NOT_FOUND, "Not served by the stand-in: " + method + " " + route);
            }
        } catch (BackendError e) {
            status = e.getCode() == OBJECT_NOT_FOUND ? 404 : 400;
            reply = error(e.getCode(), e.getMessage());
        } catch (RuntimeException | JSONException e) {
            status = 400;
            reply = error(SCRIPT_ERROR, String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's JSON body, plus the query string's parameters. */
    private static JSONObject readBody(HttpExchange ex) throws IOException, BackendError {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        try {
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) continue;
                    body.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return body;
        } catch (JSONException e) {
            throw new BackendError(INVALID_JSON, "invalid JSON");
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject callFunction(String name, BackendStore.User caller, JSONObject params)
            throws BackendError, JSONException {
        CloudFunction fn = functions.get(name);
        if (fn == null) throw new BackendError(SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
        Object result = fn.call(caller, params);
        return new JSONObject().put("result", result == null ? JSONObject.NULL : JSONObject.wrap(result));
    }

    // GET login {username, password} -> the user with a new sessionToken
    private JSONObject logIn(JSONObject body) throws BackendError {
        String username = body.optString("username", "");
        String password = body.optString("password", "");
        if (username.isEmpty()) throw new BackendError(USERNAME_MISSING, "username/email is required.");
        if (password.isEmpty()) throw new BackendError(PASSWORD_MISSING, "password is required.");
        BackendStore.User user = store.findUser(username);
        if (user == null || !password.equals(user.password)) {
            throw new BackendError(OBJECT_NOT_FOUND, "Invalid username/password.");
        }
        // Each log-in adds another token to the user's set, and no token here ever expires, unlike
        // Parse Server, whose sessions carry an expiry date and stop working after it.
        return user.toJson(store.newSession(user));
    }

    // POST users {username, password, email?, nickname?} -> 201 {objectId, createdAt, sessionToken}
    private JSONObject signUp(JSONObject body) throws BackendError, JSONException {
        String username = body.optString("username", "");
        String password = body.optString("password", "");
        String email = body.optString("email", "");
        if (username.isEmpty()) throw new BackendError(USERNAME_MISSING, "bad or missing username");
        if (password.isEmpty()) throw new BackendError(PASSWORD_MISSING, "password is required");
        BackendStore.User user;
        synchronized (store) {
            if (store.findUser(username) != null) {
                throw new BackendError(USERNAME_TAKEN, "Account already exists for this username.");
            }
            if (!email.isEmpty() && store.findUserByEmail(email) != null) {
                throw new BackendError(EMAIL_TAKEN, "Account already exists for this email address.");
            }
            user = store.addUser(username, password, body.optString("nickname", null));
        }
        if (!email.isEmpty()) user.email = email;
        return new JSONObject().put("objectId", user.objectId)
                .put("createdAt", isoDate(user.createdAt))
                .put("sessionToken", store.newSession(user));
    }

    // POST requestPasswordReset {email} -> {}; the reset is recorded in the global "passwordResets"
    // collection as {userId, email, createdAt}. A user without an e-mail is found by user name.
    private JSONObject requestPasswordReset(JSONObject body) throws BackendError, JSONException {
        String email = body.optString("email", "");
        if (email.isEmpty()) throw new BackendError(EMAIL_MISSING, "you must provide an email");
        BackendStore.User user = store.findUserByEmail(email);
        if (user == null) {
            user = store.findUser(email);
            if (user != null && user.email != null) user = null;
        }
        if (user == null) throw new BackendError(EMAIL_NOT_FOUND, "No user found with email " + email + ".");
        // Parse Server would send a reset e-mail through its configured mail adapter; the stub
        // sends nothing, so a test has to look for the stored record.
        store.global(BackendStore.PASSWORD_RESETS).add(new JSONObject().put("userId", user.objectId)
                .put("email", email).put("createdAt", System.currentTimeMillis()));
        return new JSONObject();
    }

    // getNotifications {} -> [{objectId, title, content, createdAt (ms since epoch)}, ...]: the
    // caller's notifications and those for everyone (only those without a session), newest first.
    private Object getNotifications(BackendStore.User caller, JSONObject params) {
        List<JSONObject> all = new ArrayList<>(store.global(BackendStore.NOTIFICATIONS));
        if (caller != null) all.addAll(store.list(caller.objectId, BackendStore.NOTIFICATIONS));
        all.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
        return new JSONArray(all);
    }
}
