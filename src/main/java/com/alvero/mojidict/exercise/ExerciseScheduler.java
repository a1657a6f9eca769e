package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleCreateRequest;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleResultCallback;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleUpdateRequest;
import com.alvero.hcbase.account.AccountManager;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and changes the user's schedules here, without the cloud: a new schedule splits the words
 * of a folder into daily missions (MissionManager.planMissions) and becomes the one in use; an
 * update plans the words of the missions not done again up to the new deadline.
 */
public class ExerciseScheduler {
    private static final ExerciseScheduler INSTANCE = new ExerciseScheduler();

    public static ExerciseScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * The params of the user's regular schedules, for the maker's conflict check; userDbType and
     * the schedule type name the store as the maker does, the user is the one logged in.
     */
    public static List<Schedule.ScheduleParams> getParamsList(String userDbType, int scheduleType) {
        List<Schedule.ScheduleParams> params = new ArrayList<>();
        for (Schedule schedule : RealmProvider.getExerciseRealm(true).realm.where(Schedule.class)
                .equalTo("userId", AccountManager.getInstance().getUserId())
                .equalTo("scheduleType", scheduleType).findAll()) {
            params.add(schedule.getParams());
        }
        return params;
    }

    /**
     * Puts the schedule scheduleId in use, in place of the user's other schedules.
     */
    public void useSchedule(final String scheduleId) {
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            Schedule schedule = r.where(Schedule.class).equalTo("identity", scheduleId).findFirst();
            if (schedule != null) {
                MissionManager.use(r, schedule);
            }
        });
    }

    /**
     * Fails (false) when the folder holds no words; renew first drops the schedule in use.
     */
    public void createSchedule(ScheduleCreateRequest request, ScheduleResultCallback callback) {
        final Schedule.ScheduleParams params = request.params;
        final String userId = AccountManager.getInstance().getUserId();
        List<String> words = new ArrayList<>();
        for (ItemInFolder item : RealmProvider.getUserRealm(true, params.targetSrcId, params.folderId).realm
                .where(ItemInFolder.class).equalTo("parentFolderId", params.folderId).equalTo("userId", userId)
                .equalTo("targetType", ItemInFolder.TargetType.TYPE_WORD).findAll()) {
            words.add(item.getOrgID());
        }
        final long start = request.startDate.getTime();
        final long deadline = request.endDate.getTime();
        final List<Mission> missions = MissionManager.planMissions(params.id, words, start, deadline);
        if (missions.isEmpty()) {
            callback.onResult(false);
            return;
        }
        if (request.renew) {
            MissionManager.deleteSchedules(RealmProvider.getExerciseRealm(true).realm.where(Schedule.class)
                    .equalTo("userId", userId).equalTo("scheduleType", 0).equalTo("using", true).findAll());
        }
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            Schedule schedule = r.copyToRealm(new Schedule(params.id, userId, params.scheduleType));
            schedule.setFoldersId(params.folderId);
            schedule.setSource(params.parentFolderId, params.targetSrcId);
            schedule.setStartTime(start);
            schedule.setEndTime(deadline);
            schedule.setCurrentMissionId(missions.get(0).getIdentity());
            for (Mission mission : missions) {
                r.copyToRealm(mission);
            }
            MissionManager.use(r, schedule);
        });
        callback.onResult(true);
    }

    /**
     * Moves the deadline of the schedule params.id to request.endDate; false when it is gone.
     */
    public void updateSchedule(ScheduleUpdateRequest request, ScheduleResultCallback callback) {
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        String scheduleId = request.params.id;
        if (db.where(Schedule.class).equalTo("identity", scheduleId).findFirst() == null) {
            callback.onResult(false);
            return;
        }
        long deadline = request.endDate.getTime();
        MissionManager.replaceMissions(scheduleId, deadline, MissionManager.planAgain(scheduleId, deadline));
        callback.onResult(true);
    }
}
