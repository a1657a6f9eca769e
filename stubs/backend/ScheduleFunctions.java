// Stand-in for the app's Parse server (see BackendServer): the cloud functions of test schedules.
// Each user's schedules are records in their "schedules" collection, with the missions the app
// planned for them (the app splits the words; the stand-in keeps, pages and marks them).
// A schedule goes out as {objectId, userId, foldersId, startDate, deadline, createdAt, using,
// leftTestTarsNum}; a mission as {objectId, index, wordIds, testWordIds, done, score, testAmount}.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ScheduleFunctions {
    static final String SCHEDULES = "schedules";
    private final BackendStore store;

    private ScheduleFunctions(BackendStore store) {
        this.store = store;
    }

    private interface Fn {
        Object call(BackendStore.User caller, JSONObject params) throws BackendError, JSONException;
    }

    private static CloudFunction wrap(Fn fn) {
        return (caller, params) -> {
            try {
                return fn.call(caller, params);
            } catch (JSONException e) {
                throw new BackendError(BackendServer.INVALID_JSON, e.getMessage());
            }
        };
    }

    static void register(BackendServer server) {
        ScheduleFunctions f = new ScheduleFunctions(server.store());
        server.register("createSchedule", wrap(f::createSchedule));
        server.register("updateScheduleDeadline", wrap(f::updateDeadline));
        server.register("fetchScheduleByFolders", wrap(f::fetchByFolders));
        server.register("fetchSchedule", wrap(f::fetchSchedule));
        server.register("switchSchedule", wrap(f::switchSchedule));
        server.register("getMyMissions", wrap(f::getMyMissions));
        server.register("getMySchedules", wrap(f::getMySchedules));
        server.register("uploadTestScore", wrap(f::uploadTestScore));
    }

    private List<JSONObject> schedules(BackendStore.User caller) throws BackendError {
        if (caller == null) throw new BackendError(BackendServer.INVALID_SESSION_TOKEN, "Invalid session token");
        return store.list(caller.objectId, SCHEDULES);
    }

    private static JSONObject find(List<JSONObject> schedules, String objectId) {
        synchronized (schedules) {
            for (JSONObject s : schedules) if (s.optString("objectId").equals(objectId)) return s;
        }
        return null;
    }

    private static void use(List<JSONObject> schedules, JSONObject chosen) throws JSONException {
        synchronized (schedules) {
            for (JSONObject s : schedules) s.put("using", s == chosen);
        }
    }

    private static JSONObject using(List<JSONObject> schedules) {
        synchronized (schedules) {
            for (JSONObject s : schedules) if (s.optBoolean("using")) return s;
        }
        return null;
    }

    private static JSONObject publicJson(JSONObject s) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"objectId", "userId", "foldersId", "startDate", "deadline", "createdAt", "using"}) {
            json.put(key, s.get(key));
        }
        int left = 0;
        JSONArray missions = s.getJSONArray("missions");
        for (int i = 0; i < missions.length(); i++) {
            if (!missions.getJSONObject(i).optBoolean("done")) left += missions.getJSONObject(i).getJSONArray("wordIds").length();
        }
        return json.put("leftTestTarsNum", left);
    }

    private static JSONArray newMissions(JSONObject params) throws JSONException {
        JSONArray missions = params.optJSONArray("missions");
        JSONArray out = new JSONArray();
        for (int i = 0; missions != null && i < missions.length(); i++) {
            JSONObject m = missions.getJSONObject(i);
            out.put(new JSONObject().put("objectId", m.has("objectId") ? m.getString("objectId") : BackendStore.newId())
                    .put("index", m.getInt("index")).put("wordIds", m.getJSONArray("wordIds"))
                    .put("testWordIds", m.getJSONArray("testWordIds"))
                    .put("done", false).put("score", 0).put("testAmount", 0));
        }
        return out;
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) set.add(array.optString(i));
        return set;
    }

    // createSchedule {itemIds, foldersId, startDate, deadline, missions} -> {result, isNew}
    private Object createSchedule(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        List<JSONObject> schedules = schedules(caller);
        {
            String foldersId = params.optString("foldersId", "");
            Set<String> items = strings(params.optJSONArray("itemIds"));
            JSONObject existing = null;
            synchronized (schedules) {
                for (JSONObject s : schedules) {
                    if (s.getString("foldersId").equals(foldersId) && strings(s.getJSONArray("itemIds")).equals(items)) existing = s;
                }
            }
            boolean isNew = existing == null;
            if (isNew) {
                existing = new JSONObject().put("objectId", BackendStore.newId()).put("userId", caller.objectId)
                        .put("foldersId", foldersId).put("itemIds", params.optJSONArray("itemIds"))
                        .put("startDate", params.getLong("startDate")).put("deadline", params.getLong("deadline"))
                        .put("createdAt", System.currentTimeMillis()).put("missions", newMissions(params));
                schedules.add(existing);
            }
            use(schedules, existing);
            return new JSONObject().put("result", publicJson(existing)).put("isNew", isNew);
        }
    }

    // updateScheduleDeadline {objectId, deadline, missions} -> {code: 200, result} | {code: 404}
    private Object updateDeadline(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        JSONObject s = find(schedules(caller), params.optString("objectId"));
        if (s == null) return new JSONObject().put("code", 404);
        JSONArray kept = new JSONArray();
        JSONArray missions = s.getJSONArray("missions");
        for (int i = 0; i < missions.length(); i++) if (missions.getJSONObject(i).optBoolean("done")) kept.put(missions.get(i));
        JSONArray planned = newMissions(params);
        for (int i = 0; i < planned.length(); i++) kept.put(planned.get(i));
        s.put("deadline", params.getLong("deadline")).put("missions", kept);
        return new JSONObject().put("code", 200).put("result", publicJson(s));
    }

    // fetchScheduleByFolders {folderIds} -> {result: a schedule over one of them (the one in use
    // first), else the one in use, else null}
    private Object fetchByFolders(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        List<JSONObject> schedules = schedules(caller);
        Set<String> folders = strings(params.optJSONArray("folderIds"));
        JSONObject found = null;
        synchronized (schedules) {
            for (JSONObject s : schedules) {
                Set<String> own = new HashSet<>(List.of(s.getString("foldersId").split(",")));
                own.retainAll(folders);
                if (!own.isEmpty() && (found == null || s.optBoolean("using"))) found = s;
            }
        }
        if (found == null) found = using(schedules);
        return new JSONObject().put("result", found == null ? JSONObject.NULL : publicJson(found));
    }

    // fetchSchedule {objectId} -> {result: {schedule, missions, current} | null}; current is the
    // first mission not done, else the last
    private Object fetchSchedule(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        JSONObject s = find(schedules(caller), params.optString("objectId"));
        if (s == null) return new JSONObject().put("result", JSONObject.NULL);
        JSONArray missions = s.getJSONArray("missions");
        Object current = JSONObject.NULL;
        for (int i = missions.length() - 1; i >= 0; i--) {
            if (current == JSONObject.NULL || !missions.getJSONObject(i).optBoolean("done")) current = missions.getJSONObject(i).get("objectId");
        }
        return new JSONObject().put("result", new JSONObject().put("schedule", publicJson(s))
                .put("missions", missions).put("current", current));
    }

    // switchSchedule {objectId} -> {code: 200, result} | {code: 404}
    private Object switchSchedule(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        List<JSONObject> schedules = schedules(caller);
        JSONObject s = find(schedules, params.optString("objectId"));
        if (s == null) return new JSONObject().put("code", 404);
        use(schedules, s);
        return new JSONObject().put("code", 200).put("result", publicJson(s));
    }

    private static JSONObject page(List<?> all, JSONObject params) throws JSONException {
        int page = Math.max(1, params.optInt("page", 1));
        int size = Math.max(1, params.optInt("pageSize", 10));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.put(all.get(i));
        return new JSONObject().put("result", items).put("page", page).put("total", all.size());
    }

    // getMyMissions {page, pageSize} -> {result: missions of the schedule in use, page, total}
    private Object getMyMissions(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        JSONObject s = using(schedules(caller));
        List<Object> missions = new ArrayList<>();
        JSONArray all = s == null ? new JSONArray() : s.getJSONArray("missions");
        for (int i = 0; i < all.length(); i++) missions.add(all.get(i));
        return page(missions, params);
    }

    // getMySchedules {page, pageSize} -> {result: the user's schedules, newest first, page, total}
    private Object getMySchedules(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        List<JSONObject> schedules = new ArrayList<>(schedules(caller));
        schedules.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
        List<Object> out = new ArrayList<>();
        for (JSONObject s : schedules) out.add(publicJson(s));
        return page(out, params);
    }

    // uploadTestScore {missionId, score, costTime} -> {code: 200} (the mission is done) | {code: 404}
    private Object uploadTestScore(BackendStore.User caller, JSONObject params) throws BackendError, JSONException {
        String missionId = params.optString("missionId");
        for (JSONObject s : new ArrayList<>(schedules(caller))) {
            JSONArray missions = s.getJSONArray("missions");
            for (int i = 0; i < missions.length(); i++) {
                JSONObject m = missions.getJSONObject(i);
                if (m.getString("objectId").equals(missionId)) {
                    m.put("done", true).put("score", params.optInt("score")).put("testAmount", m.optInt("testAmount") + 1);
                    return new JSONObject().put("code", 200);
                }
            }
        }
        return new JSONObject().put("code", 404);
    }
}
