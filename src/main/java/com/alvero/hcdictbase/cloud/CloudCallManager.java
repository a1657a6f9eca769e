package com.alvero.hcdictbase.cloud;

import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Mission;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schedule calls to the cloud functions. Each answer is a map handed to the callback; the
 * shapes are described at DataCache. A new schedule's words are split into missions here, by the
 * engine's rule, and sent along, so the cloud and the device hold the same missions.
 */
public class CloudCallManager {
    private static final CloudCallManager INSTANCE = new CloudCallManager();

    public static CloudCallManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void call(String function, Map<String, Object> params, final CloudCallback callback) {
        callback.onStart();
        ParseCloud.callFunctionInBackground(function, params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                callback.done(result, e);
            }
        });
    }

    /**
     * The schedule is to be fetched when the user has none stored here or has added folders.
     */
    public boolean needsSync(Realm realm, boolean isNewAdd) {
        return isNewAdd || DataCache.loadLocal(realm) == null;
    }

    /**
     * The user's schedule over these folders, else the one in use: {result: schedule or null}.
     */
    public void fetch(List<String> folderIds, CloudCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("folderIds", folderIds);
        call("fetchScheduleByFolders", params, callback);
    }

    /**
     * A schedule with all its missions: {result: {schedule, missions, current}}.
     */
    public void fetchSchedule(String objectId, CloudCallback<HashMap<String, Object>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        call("fetchSchedule", params, callback);
    }

    static List<Map<String, Object>> toJson(List<Mission> missions) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Mission mission : missions) {
            Map<String, Object> map = new HashMap<>();
            map.put("objectId", mission.getIdentity());
            map.put("index", mission.getIndex());
            map.put("wordIds", new ArrayList<>(mission.getWordIds()));
            map.put("testWordIds", new ArrayList<>(mission.getTestWordIds()));
            list.add(map);
        }
        return list;
    }

    /**
     * Makes a schedule over these words from tomorrow to the deadline: {result: schedule, isNew},
     * isNew false when the user already had one over the same folders (that one comes back).
     */
    public void createSchedule(List<String> itemIds, long deadline, CloudCallback<HashMap<String, Object>> callback) {
        long startTime = System.currentTimeMillis() + MissionManager.ONE_DAY;
        Set<String> folders = new LinkedHashSet<>();
        for (ItemInFolder item : RealmProvider.getCacheDb(true).realm.where(ItemInFolder.class)
                .in("targetId", itemIds.toArray(new String[0])).findAll()) {
            folders.add(item.getParentFolderId());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("itemIds", itemIds);
        params.put("foldersId", android.text.TextUtils.join(",", folders));
        params.put("startDate", startTime);
        params.put("deadline", deadline);
        params.put("missions", toJson(MissionManager.planMissions("", itemIds, startTime, deadline)));
        call("createSchedule", params, callback);
    }

    /**
     * Moves the deadline; the words of the missions not done (brought onto the device first when
     * none are here) are planned again from tomorrow to it, following the done ones.
     * {code: 200, result: schedule} when the cloud took it.
     */
    public void updateScheduleDeadline(final String objectId, final long deadline, final CloudCallback<HashMap<String, Object>> callback) {
        loadMissions(objectId, () -> planAgain(objectId, deadline, callback));
    }

    private void planAgain(final String objectId, final long deadline, final CloudCallback<HashMap<String, Object>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        params.put("deadline", deadline);
        final List<Mission> planned = MissionManager.planAgain(objectId, deadline);
        params.put("missions", toJson(planned));
        call("updateScheduleDeadline", params, new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                if (e == null && result != null && Integer.valueOf(200).equals(result.get("code"))) {
                    MissionManager.replaceMissions(objectId, deadline, planned);
                }
                callback.done(result, e);
            }
        });
    }

    /**
     * Runs then once the schedule's missions are on the device: when none are, the schedule is
     * fetched and stored first, as the tests task screen does. Without a schedule it runs at once.
     */
    public void loadMissions(final String objectId, final Runnable then) {
        if (objectId == null || RealmProvider.getExerciseRealm(true).realm.where(Mission.class)
                .equalTo("scheduleId", objectId).count() > 0) {
            then.run();
            return;
        }
        fetchSchedule(objectId, new CloudCallback<HashMap<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void done(HashMap<String, Object> response, ParseException e) {
                DataCache.getInstance().saveSchedule(objectId, e == null && response != null
                        ? (HashMap<String, Object>) response.get("result") : null, new DataCache.CacheCallback() {
                    @Override
                    public void onCacheDBScheduleStart() {
                    }

                    @Override
                    public void onCacheDBRemoveDone(PageInfo pageInfo) {
                    }

                    @Override
                    public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                        then.run();
                    }
                });
            }
        });
    }

    /**
     * Puts this schedule in use: {code: 200, result: schedule}.
     */
    public void switchSchedule(String objectId, CloudCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        call("switchSchedule", params, callback);
    }

    /**
     * A page of the missions of the schedule in use: {result: [missions], page, total}. The list
     * is filled by DataCache.loadSchedule with the answer.
     */
    public void request(List<Mission> missions, CloudCallback callback, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        call("getMyMissions", params, callback);
    }

    /**
     * A page of the user's schedules, newest first: {result: [schedules], page, total}. The
     * answer goes to DataCache.saveCache.
     */
    public void request(CloudCallback callback, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        call("getMySchedules", params, callback);
    }

    /**
     * Records a mission's test score; the mission is done in the cloud: {code: 200}.
     */
    public void uploadTestScore(String missionId, int score, float costTime, CloudCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("missionId", missionId);
        params.put("score", score);
        params.put("costTime", costTime);
        call("uploadTestScore", params, callback);
    }
}
