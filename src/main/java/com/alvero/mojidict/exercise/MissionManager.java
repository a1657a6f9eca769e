package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.hcbase.account.AccountManager;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercise engine's entry: opens queries on a user's schedule, finds its missions and
 * finishes them, and splits a schedule's words into daily missions. Schedules, missions and
 * questions live in the exercise database (RealmProvider.getExerciseRealm), opened cached or
 * not as the caller's flag says; the Realm the caller passes stays on the query as realm.
 */
public class MissionManager {
    public static final long ONE_DAY = 86_400_000L;
    /** At least this many words a day. */
    public static final int MIN_WORD_PER_DAY = 3;
    /** The share of a day's words that is tested. */
    public static final float WORD_COST_COEFFICIENT = 0.66f;

    private static final MissionManager INSTANCE = new MissionManager();

    public static MissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A query on the user's schedule in use (regular, type 0); its scheduleId is null when there
     * is none.
     */
    public static MissionQuery<Schedule.ScheduleParams> createQuery(boolean cached, Realm realm, String userId) {
        MissionQuery<Schedule.ScheduleParams> query =
                new MissionQuery<>(cached, realm, RealmProvider.getExerciseRealm(cached).realm, userId);
        refreshQuery(query);
        return query;
    }

    /**
     * The same query, opened on the user database of this type.
     */
    public static MissionQuery<Schedule.ScheduleParams> createQuery(boolean cached, String userDbType) {
        return createQuery(cached, RealmProvider.getUserRealm(cached, userDbType, "").realm,
                AccountManager.getInstance().getUserId());
    }

    /**
     * A query on the same schedule as base.
     */
    public static MissionQuery<Schedule.ScheduleParams> createQuery(boolean cached, MissionQuery<Schedule.ScheduleParams> base) {
        MissionQuery<Schedule.ScheduleParams> query =
                new MissionQuery<>(cached, base.realm, RealmProvider.getExerciseRealm(cached).realm, base.userId);
        query.setParams(base.scheduleId, base.params);
        return query;
    }

    /**
     * A query on the local schedule of a cloud TestSchedule; the local schedule is made, or its
     * folders, deadline and use brought up to date, from the TestSchedule.
     */
    public static MissionQuery<Schedule.ScheduleParams> createQueryFromSchedule(final TestSchedule testSchedule) {
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        db.executeTransaction(r -> {
            Schedule schedule = r.where(Schedule.class).equalTo("identity", testSchedule.getObjectId()).findFirst();
            if (schedule == null) {
                schedule = r.copyToRealm(new Schedule(testSchedule.getObjectId(), testSchedule.getUserId(), 0));
            }
            schedule.setFoldersId(testSchedule.getFoldersId());
            if (testSchedule.getDeadline() != null) {
                schedule.setEndTime(testSchedule.getDeadline().getTime());
            }
            if (testSchedule.isUsing()) {
                use(r, schedule);
            }
        });
        MissionQuery<Schedule.ScheduleParams> query =
                new MissionQuery<>(true, testSchedule.getRealm(), db, testSchedule.getUserId());
        Schedule schedule = db.where(Schedule.class).equalTo("identity", testSchedule.getObjectId()).findFirst();
        query.setParams(schedule.getIdentity(), schedule.getParams());
        return query;
    }

    /**
     * Makes this the one schedule in use of its user. Runs inside a transaction.
     */
    static void use(Realm r, Schedule schedule) {
        for (Schedule other : r.where(Schedule.class).equalTo("userId", schedule.getUserId()).findAll()) {
            other.setUsing(other == schedule);
        }
    }

    /**
     * Looks the user's schedule in use up again, after the stored schedules have changed.
     */
    public static void refreshQuery(MissionQuery<Schedule.ScheduleParams> query) {
        Schedule schedule = query.db.where(Schedule.class)
                .equalTo("userId", query.userId)
                .equalTo("scheduleType", 0)
                .equalTo("using", true)
                .findFirst();
        if (schedule == null) {
            query.setParams(null, null);
        } else {
            query.setParams(schedule.getIdentity(), schedule.getParams());
        }
    }

    /**
     * The query's schedule, or null.
     */
    public static Schedule getSchedule(MissionQuery<Schedule.ScheduleParams> query) {
        if (query == null || query.scheduleId == null) {
            return null;
        }
        return query.db.where(Schedule.class).equalTo("identity", query.scheduleId).findFirst();
    }

    /**
     * The missions of a schedule, in day order.
     */
    static RealmResults<Mission> getMissions(Realm db, String scheduleId) {
        return db.where(Mission.class).equalTo("scheduleId", scheduleId).sort("index", Sort.ASCENDING).findAll();
    }

    /**
     * The mission to work on: the schedule's current mission while it is not done, else the first
     * one not done; when all are done, the last one. Null without a schedule or missions.
     */
    public static Mission findCurrentMission(MissionQuery<Schedule.ScheduleParams> query) {
        Schedule schedule = getSchedule(query);
        if (schedule == null) {
            return null;
        }
        List<Mission> missions = getMissions(query.db, schedule.getIdentity());
        if (missions.isEmpty()) {
            return null;
        }
        for (Mission mission : missions) {
            if (mission.getIdentity().equals(schedule.getCurrentMissionId()) && !mission.isDone()) {
                return mission;
            }
        }
        for (Mission mission : missions) {
            if (!mission.isDone()) {
                return mission;
            }
        }
        return missions.get(missions.size() - 1);
    }

    /**
     * The number of days from start to deadline: the days between them rounded up, plus one,
     * at least 1.
     */
    public static int countDays(long startTime, long deadline) {
        int days = (int) Math.ceil((deadline - startTime) / (ONE_DAY * 1.0f)) + 1;
        return Math.max(days, 1);
    }

    /**
     * Splits the words into one mission a day from start to deadline, keeping at least
     * MIN_WORD_PER_DAY words a day (fewer days when the words are few). Each day gets
     * words / days words, the first (words % days) days one more; a day tests
     * ceil(its words x WORD_COST_COEFFICIENT) of them, the first ones.
     */
    public static List<Mission> planMissions(String scheduleId, List<String> wordIds, long startTime, long deadline) {
        List<Mission> missions = new ArrayList<>();
        int words = wordIds.size();
        if (words == 0) {
            return missions;
        }
        int days = Math.min(countDays(startTime, deadline), Math.max(1, words / MIN_WORD_PER_DAY));
        int from = 0;
        for (int day = 0; day < days; day++) {
            int count = words / days + (day < words % days ? 1 : 0);
            List<String> dayWords = new ArrayList<>(wordIds.subList(from, from + count));
            int testCount = (int) Math.ceil(count * WORD_COST_COEFFICIENT);
            missions.add(new Mission(CommonUtils.generateRandomId(), scheduleId, day, dayWords,
                    dayWords.subList(0, Math.min(testCount, count))));
            from += count;
        }
        return missions;
    }

    /**
     * After a deadline change: the words of the schedule's missions not done, planned from
     * tomorrow to the deadline and numbered after the done missions.
     */
    public static List<Mission> planAgain(String scheduleId, long deadline) {
        List<String> words = new ArrayList<>();
        int doneCount = 0;
        for (Mission mission : getMissions(RealmProvider.getExerciseRealm(true).realm, scheduleId)) {
            if (mission.isDone()) {
                doneCount++;
            } else {
                words.addAll(mission.getWordIds());
            }
        }
        List<Mission> planned = new ArrayList<>();
        for (Mission mission : planMissions(scheduleId, words, System.currentTimeMillis() + ONE_DAY, deadline)) {
            planned.add(new Mission(mission.getIdentity(), scheduleId, doneCount + mission.getIndex(),
                    mission.getWordIds(), mission.getTestWordIds()));
        }
        return planned;
    }

    /**
     * After a deadline change: the schedule's missions not done give way to the planned ones.
     */
    public static void replaceMissions(final String scheduleId, final long deadline, final List<Mission> planned) {
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            Schedule schedule = r.where(Schedule.class).equalTo("identity", scheduleId).findFirst();
            if (schedule == null) {
                return;
            }
            schedule.setEndTime(deadline);
            schedule.setCurrentMissionId("");
            for (Mission old : r.where(Mission.class).equalTo("scheduleId", scheduleId).equalTo("done", false).findAll()) {
                for (Question question : r.where(Question.class).equalTo("missionId", old.getIdentity()).findAll()) {
                    question.deleteFromRealm();
                }
                old.deleteFromRealm();
            }
            for (Mission mission : planned) {
                r.copyToRealm(mission);
            }
        });
    }

    /**
     * Marks the mission done and moves the schedule on to its next mission not done.
     */
    public void finishMission(final String missionId, final Schedule.ScheduleParams params) {
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        db.executeTransaction(r -> {
            Mission mission = r.where(Mission.class).equalTo("identity", missionId).findFirst();
            if (mission == null) {
                return;
            }
            mission.setDone(true);
            Schedule schedule = r.where(Schedule.class).equalTo("identity", mission.getScheduleId()).findFirst();
            if (schedule == null) {
                return;
            }
            String next = "";
            for (Mission m : getMissions(r, schedule.getIdentity())) {
                if (!m.isDone()) {
                    next = m.getIdentity();
                    break;
                }
            }
            schedule.setCurrentMissionId(next);
        });
    }

    /**
     * A temporary test is over: its schedule goes, with its missions and questions.
     */
    public void finishTempSchedule(String scheduleId, Schedule.ScheduleParams params) {
        deleteSchedules(RealmProvider.getExerciseRealm(true).realm.where(Schedule.class)
                .equalTo("identity", scheduleId).equalTo("scheduleType", 1).findAll());
    }

    /**
     * Drops every temporary test left before its end.
     */
    public void discardTempSchedule() {
        deleteSchedules(RealmProvider.getExerciseRealm(true).realm.where(Schedule.class)
                .equalTo("scheduleType", 1).findAll());
    }

    static void deleteSchedules(final List<Schedule> schedules) {
        if (schedules.isEmpty()) {
            return;
        }
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            for (Schedule schedule : schedules) {
                for (Mission mission : getMissions(r, schedule.getIdentity())) {
                    for (Question question : r.where(Question.class).equalTo("missionId", mission.getIdentity()).findAll()) {
                        question.deleteFromRealm();
                    }
                    mission.deleteFromRealm();
                }
                schedule.deleteFromRealm();
            }
        });
    }

    /**
     * The engine keeps no Realm or task of its own open, so there is nothing to let go.
     */
    public void release() {
    }
}
