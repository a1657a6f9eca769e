// Stand-in for the app's Parse server (see BackendServer): the data it serves, held in memory.
// Users with their passwords and session tokens, and named collections of JSON records, per user
// (schedules, backups, notifications, goods...) or global (for everyone), and the app's config
// parameters (ParseConfig: key to value). A test or the start gives
// it its data; the cloud functions read and change it.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendStore {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final String NOTIFICATIONS = "notifications";
    public static final String PASSWORD_RESETS = "passwordResets";
    public static final String NEWS = "news";

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject config = new JSONObject();

    /** A user account: what Parse's _User class holds for the app. */
    public static final class User {
        public final String objectId;
        public final long createdAt;
        public long updatedAt;
        public String username;
        public String password;
        public String nickname;
        public String email;
        /** The URL of the user's picture, or null. */
        public String avatar;
        public final Set<String> sessionTokens = Collections.synchronizedSet(new HashSet<>());

        User(String objectId, String username, String password, long createdAt) {
            this.objectId = objectId;
            this.username = username;
            this.password = password;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }

        /** The user as Parse sends it (the password never goes out). */
        public JSONObject toJson(String sessionToken) {
            JSONObject json = new JSONObject();
            try {
                json.put("objectId", objectId);
                json.put("username", username);
                json.put("createdAt", BackendServer.isoDate(createdAt));
                json.put("updatedAt", BackendServer.isoDate(updatedAt));
                if (nickname != null) json.put("nickname", nickname);
                if (email != null) json.put("email", email);
                if (avatar != null) json.put("avatar", avatar);
                if (sessionToken != null) json.put("sessionToken", sessionToken);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }

    /** Sets a config parameter (a JSON value: Boolean, String, JSONObject...) the app fetches. */
    public synchronized void setConfig(String key, Object value) {
        try {
            config.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of the config parameters, as the config request answers them. */
    public synchronized JSONObject config() {
        try {
            return new JSONObject(config.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new random id in Parse's form (10 letters and digits). */
    public static String newId() {
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    public synchronized User addUser(String username, String password, String nickname) {
        if (findUser(username) != null) throw new IllegalArgumentException("user exists: " + username);
        User user = new User(newId(), username, password, System.currentTimeMillis());
        user.nickname = nickname;
        usersById.put(user.objectId, user);
        return user;
    }

    public synchronized User findUser(String username) {
        for (User u : usersById.values()) {
            if (u.username.equals(username)) return u;
        }
        return null;
    }

    public synchronized User findUserByEmail(String email) {
        for (User u : usersById.values()) {
            if (email.equals(u.email)) return u;
        }
        return null;
    }

    /** The user holding this session token, or null. */
    public synchronized User findUserBySession(String sessionToken) {
        if (sessionToken == null) return null;
        for (User u : usersById.values()) {
            if (u.sessionTokens.contains(sessionToken)) return u;
        }
        return null;
    }

    /** Opens a session for the user and returns its token. */
    public String newSession(User user) {
        StringBuilder sb = new StringBuilder("r:");
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        String token = sb.toString();
        user.sessionTokens.add(token);
        return token;
    }

    /** A user's named collection (created empty on first use); a live, synchronized list. */
    public synchronized List<JSONObject> list(String userId, String collection) {
        return collections.computeIfAbsent(userId + "/" + collection,
                k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A named collection for everyone (created empty on first use); a live, synchronized list. */
    public synchronized List<JSONObject> global(String collection) {
        return collections.computeIfAbsent("*/" + collection,
                k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Keeps a file (an image) that the server hands out at <server>/files/<name>. */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The file of that name, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /**
     * Adds a notification for the user named, or for everyone when usernameOrNull is null.
     * Returns the stored record {"objectId","title","content","createdAt" (ms since epoch)}.
     */
    public JSONObject addNotification(String usernameOrNull, String title, String content, long createdAtMs) {
        JSONObject n = new JSONObject();
        try {
            n.put("objectId", newId());
            n.put("title", title);
            n.put("content", content);
            n.put("createdAt", createdAtMs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (usernameOrNull == null) {
            global(NOTIFICATIONS).add(n);
        } else {
            User user = findUser(usernameOrNull);
            if (user == null) throw new IllegalArgumentException("no user " + usernameOrNull);
            list(user.objectId, NOTIFICATIONS).add(n);
        }
        return n;
    }
}
