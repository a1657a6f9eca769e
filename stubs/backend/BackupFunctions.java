// Stand-in for the app's Parse server (see BackendServer): the cloud functions of backups and
// uploads. A user's online backups are records {objectId, title, createdAt (ms)} in their "backups"
// collection (a test or the start puts them there). Uploaded favourites go to the user's "folders"
// {objectId, title} and "itemsInFolder" {objectId, targetId, targetType, title, parentFolderId}
// collections, uploaded test schedules to "schedules" in the
// record shape the schedule functions serve; each upsert by objectId.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class BackupFunctions {
    static final String BACKUPS = "backups";
    static final String FOLDERS = "folders";
    static final String ITEMS = "itemsInFolder";

    private final BackendStore store;

    private BackupFunctions(BackendStore store) {
        this.store = store;
    }

    private interface Fn {
        Object call(BackendStore.User caller, JSONObject params) throws JSONException;
    }

    private static CloudFunction signedIn(Fn fn) {
        return (caller, params) -> {
            if (caller == null) throw new BackendError(BackendServer.INVALID_SESSION_TOKEN, "Invalid session token");
            try {
                return fn.call(caller, params);
            } catch (JSONException e) {
                throw new BackendError(BackendServer.INVALID_JSON, e.getMessage());
            }
        };
    }

    static void register(BackendServer server) {
        BackupFunctions f = new BackupFunctions(server.store());
        server.register("getUserBackups", signedIn(f::getUserBackups));
        server.register("uploadFavorites", signedIn(f::uploadFavorites));
        server.register("uploadTestSchedules", signedIn(f::uploadTestSchedules));
    }

    // getUserBackups {} -> [{objectId, title, createdAt}, ...], newest first
    private Object getUserBackups(BackendStore.User caller, JSONObject params) {
        List<JSONObject> backups = new ArrayList<>(store.list(caller.objectId, BACKUPS));
        backups.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
        return new JSONArray(backups);
    }

    /** Puts the record in the list, in place of the one with its objectId; true if it is new. */
    private static boolean upsert(List<JSONObject> list, JSONObject record) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).optString("objectId").equals(record.optString("objectId"))) {
                    list.set(i, record);
                    return false;
                }
            }
            list.add(record);
            return true;
        }
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) to.put(key, from.has(key) ? from.get(key) : JSONObject.NULL);
        return to;
    }

    // uploadFavorites {folders: [...], items: [...]} -> {folders: n, items: n} (the new ones)
    private Object uploadFavorites(BackendStore.User caller, JSONObject params) throws JSONException {
        int folders = 0, items = 0;
        JSONArray list = params.optJSONArray("folders");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject folder = copy(list.getJSONObject(i), "objectId", "title");
            if (upsert(store.list(caller.objectId, FOLDERS), folder)) folders++;
        }
        list = params.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = copy(list.getJSONObject(i), "objectId", "targetId", "targetType", "title",
                    "parentFolderId");
            if (upsert(store.list(caller.objectId, ITEMS), item)) items++;
        }
        return new JSONObject().put("folders", folders).put("items", items);
    }

    // uploadTestSchedules {schedules: [{objectId, foldersId, deadline, using}]} -> {count: n (the new
    // ones)}; an uploaded schedule starts now, with no items or missions, and one in use becomes
    // the only one in use
    private Object uploadTestSchedules(BackendStore.User caller, JSONObject params) throws JSONException {
        List<JSONObject> schedules = store.list(caller.objectId, ScheduleFunctions.SCHEDULES);
        JSONArray list = params.optJSONArray("schedules");
        long now = System.currentTimeMillis();
        int count = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject s = copy(list.getJSONObject(i), "objectId", "foldersId", "deadline", "using")
                    .put("userId", caller.objectId).put("startDate", now).put("createdAt", now)
                    .put("itemIds", new JSONArray()).put("missions", new JSONArray());
            if (s.optBoolean("using")) {
                synchronized (schedules) {
                    for (JSONObject other : schedules) other.put("using", false);
                }
            }
            if (upsert(schedules, s)) count++;
        }
        return new JSONObject().put("count", count);
    }
}
