package com.alvero.hcdictbase.cloud;

import android.util.Pair;

import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps what the cloud answers: the user's TestSchedules in the given (cache) Realm, a
 * schedule's missions in the exercise engine's database, and where each paged list stands.
 * Cloud shapes: a schedule {objectId, userId, foldersId, deadline, startDate, using,
 * leftTestTarsNum}, a mission {objectId, index, wordIds, testWordIds, done, score, testAmount}.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final Map<NetApiParams, PageInfo> pages = new HashMap<>();
    private final Map<NetApiParams, List<String>> scheduleLists = new HashMap<>();

    public interface CacheCallback {
        void onCacheDBScheduleStart();

        void onCacheDBRemoveDone(PageInfo pageInfo);

        void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success);
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * The schedule of a cloud answer, or null when there is none.
     */
    public static TestSchedule parseSchedule(Map<String, Object> map) {
        if (map == null || !(map.get("objectId") instanceof String)) {
            return null;
        }
        TestSchedule schedule = new TestSchedule((String) map.get("objectId"), (String) map.get("userId"));
        schedule.setFoldersId((String) map.get("foldersId"));
        schedule.setDeadline(new Date(number(map.get("deadline"))));
        schedule.setUsing(Boolean.TRUE.equals(map.get("using")));
        schedule.setLeftTestTarsNum((int) number(map.get("leftTestTarsNum")));
        return schedule;
    }

    @SuppressWarnings("unchecked")
    static Mission parseMission(Map<String, Object> map, String scheduleId) {
        Mission mission = new Mission((String) map.get("objectId"), scheduleId, (int) number(map.get("index")),
                (List<String>) map.get("wordIds"), (List<String>) map.get("testWordIds"));
        mission.setDone(Boolean.TRUE.equals(map.get("done")));
        return mission;
    }

    /**
     * From a fetched schedule {schedule, missions, current}: first the current mission (null
     * without one), second all the missions.
     */
    @SuppressWarnings("unchecked")
    public static Pair<Mission, List<Mission>> parseResult(HashMap<String, Object> result) {
        List<Mission> missions = new ArrayList<>();
        Mission current = null;
        TestSchedule schedule = result == null ? null : parseSchedule((Map<String, Object>) result.get("schedule"));
        if (schedule != null && result.get("missions") instanceof List) {
            for (Map<String, Object> map : (List<Map<String, Object>>) result.get("missions")) {
                Mission mission = parseMission(map, schedule.getObjectId());
                missions.add(mission);
                if (mission.getIdentity().equals(result.get("current"))) {
                    current = mission;
                }
            }
        }
        return new Pair<>(current, missions);
    }

    /**
     * True when the local mission already matches the online one.
     */
    public static boolean isUpToDate(TestSchedule schedule, Mission online, Mission local) {
        return local != null && local.isDone() == online.isDone()
                && local.getWordIds().equals(online.getWordIds());
    }

    /**
     * The signed-in user's schedule in use in this Realm, or null.
     */
    public static TestSchedule loadLocal(Realm realm) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            return null;
        }
        return realm.where(TestSchedule.class).equalTo("userId", user.getObjectId()).equalTo("using", true).findFirst();
    }

    public static boolean isSame(TestSchedule a, TestSchedule b) {
        return a != null && b != null && a.getObjectId().equals(b.getObjectId())
                && Objects.equals(a.getFoldersId(), b.getFoldersId()) && Objects.equals(a.getDeadline(), b.getDeadline())
                && a.isUsing() == b.isUsing() && a.getLeftTestTarsNum() == b.getLeftTestTarsNum();
    }

    /**
     * Stores the schedule (by objectId); when it is in use, the user's others are not, here and
     * in the exercise database.
     */
    public static void saveSchedule(final TestSchedule schedule, Realm realm) {
        final TestSchedule[] saved = new TestSchedule[1];
        Runnable write = () -> {
            saved[0] = realm.copyToRealmOrUpdate(schedule);
            if (saved[0].isUsing()) {
                for (TestSchedule other : realm.where(TestSchedule.class).equalTo("userId", schedule.getUserId()).findAll()) {
                    other.setUsing(other == saved[0]);
                }
            }
        };
        if (realm.isInTransaction()) {
            write.run();
        } else {
            realm.executeTransaction(r -> write.run());
        }
        MissionManager.createQueryFromSchedule(saved[0]);
    }

    /**
     * Records the schedule as the one in use.
     */
    public void markUsing(Realm realm, String objectId) {
        TestSchedule schedule = realm.where(TestSchedule.class).equalTo("objectId", objectId).findFirst();
        if (schedule != null) {
            realm.executeTransaction(r -> schedule.setUsing(true));
            saveSchedule(schedule, realm);
        }
    }

    /**
     * Stores a fetched schedule {schedule, missions, current}: the TestSchedule in the cache
     * database and its missions, replacing the local ones, in the exercise database.
     */
    @SuppressWarnings("unchecked")
    public void saveSchedule(String objectId, HashMap<String, Object> result, CacheCallback callback) {
        callback.onCacheDBScheduleStart();
        PageInfo info = getPageInfo(NetApiParams.create("fetchSchedule", objectId));
        TestSchedule schedule = result == null ? null : parseSchedule((Map<String, Object>) result.get("schedule"));
        if (schedule == null || !objectId.equals(schedule.getObjectId())) {
            callback.onCacheDBScheduleLoadDone(info, false);
            return;
        }
        final Pair<Mission, List<Mission>> missions = parseResult(result);
        final long startTime = number(((Map<String, Object>) result.get("schedule")).get("startDate"));
        saveSchedule(schedule, RealmProvider.getCacheDb(true).realm);
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            Schedule local = r.where(Schedule.class).equalTo("identity", objectId).findFirst();
            local.setStartTime(startTime);
            local.setCurrentMissionId(missions.first == null ? "" : missions.first.getIdentity());
            Set<String> ids = new HashSet<>();
            for (Mission mission : missions.second) {
                ids.add(mission.getIdentity());
                Mission stored = r.where(Mission.class).equalTo("identity", mission.getIdentity()).findFirst();
                if (stored == null) {
                    r.copyToRealm(mission);
                } else {
                    stored.setDone(mission.isDone());
                }
            }
            for (Mission old : r.where(Mission.class).equalTo("scheduleId", objectId).findAll()) {
                if (!ids.contains(old.getIdentity())) {
                    for (Question question : r.where(Question.class).equalTo("missionId", old.getIdentity()).findAll()) {
                        question.deleteFromRealm();
                    }
                    old.deleteFromRealm();
                }
            }
        });
        info.loadedAt = System.currentTimeMillis();
        callback.onCacheDBRemoveDone(info);
        callback.onCacheDBScheduleLoadDone(info, true);
    }

    public PageInfo getPageInfo(NetApiParams params) {
        PageInfo info = pages.get(params);
        if (info == null) {
            info = new PageInfo(15);
            pages.put(params, info);
        }
        return info;
    }

    /**
     * Stores a page of the user's schedules from the cloud ({result: [...], page, total}) in the
     * cache database and appends their ids to the list kept for params; page 1 empties it first.
     */
    @SuppressWarnings("unchecked")
    public void saveCache(NetApiParams params, HashMap<String, Object> data, int pageSize, CacheCallback callback) {
        callback.onCacheDBScheduleStart();
        PageInfo info = getPageInfo(params);
        if (data == null || !(data.get("result") instanceof List)) {
            callback.onCacheDBScheduleLoadDone(info, false);
            return;
        }
        List<String> ids = getScheduleIds(params);
        int page = (int) number(data.get("page"));
        if (page <= 1) {
            ids.clear();
            callback.onCacheDBRemoveDone(info);
        }
        Realm realm = RealmProvider.getCacheDb(true).realm;
        for (Map<String, Object> map : (List<Map<String, Object>>) data.get("result")) {
            TestSchedule schedule = parseSchedule(map);
            if (schedule != null && !ids.contains(schedule.getObjectId())) {
                saveSchedule(schedule, realm);
                ids.add(schedule.getObjectId());
            }
        }
        info.page = Math.max(page, 1);
        info.pageSize = pageSize;
        info.hasMore = ids.size() < number(data.get("total"));
        info.loadedAt = System.currentTimeMillis();
        callback.onCacheDBScheduleLoadDone(info, true);
    }

    /**
     * The ids of the schedules saveCache kept for params, in the cloud's order.
     */
    public List<String> getScheduleIds(NetApiParams params) {
        List<String> ids = scheduleLists.get(params);
        if (ids == null) {
            ids = new ArrayList<>();
            scheduleLists.put(params, ids);
        }
        return ids;
    }

    /**
     * Puts a page of missions from the cloud ({result: [...], total}) into the list, the stored
     * mission where there is one; page 1 empties the list first.
     */
    @SuppressWarnings("unchecked")
    public void loadSchedule(NetApiParams params, List<Mission> list, int pageSize, HashMap<String, Object> data, CacheCallback callback) {
        callback.onCacheDBScheduleStart();
        PageInfo info = getPageInfo(params);
        if (data == null || !(data.get("result") instanceof List)) {
            callback.onCacheDBScheduleLoadDone(info, false);
            return;
        }
        int page = (int) number(data.get("page"));
        if (page <= 1) {
            list.clear();
            callback.onCacheDBRemoveDone(info);
        }
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        String scheduleId = params.args.length > 0 ? String.valueOf(params.args[0]) : "";
        for (Map<String, Object> map : (List<Map<String, Object>>) data.get("result")) {
            Mission stored = db.where(Mission.class).equalTo("identity", (String) map.get("objectId")).findFirst();
            list.add(stored != null ? stored : parseMission(map, scheduleId));
        }
        info.page = Math.max(page, 1);
        info.pageSize = pageSize;
        info.hasMore = list.size() < number(data.get("total"));
        info.loadedAt = System.currentTimeMillis();
        callback.onCacheDBScheduleLoadDone(info, true);
    }
}
