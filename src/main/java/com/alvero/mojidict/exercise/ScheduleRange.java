package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The values screens show about a schedule (which may be null: then everything is empty or 0):
 * its days, start and end, current mission, and a list of its missions that cloud paging may
 * refill. The setters write the stored schedule in their own transaction.
 */
public class ScheduleRange {
    private final Schedule schedule;
    private final List<Mission> missionList = new ArrayList<>();

    public ScheduleRange(Schedule schedule) {
        this.schedule = schedule;
        if (schedule != null && schedule.isManaged()) {
            missionList.addAll(MissionManager.getMissions(schedule.getRealm(), schedule.getIdentity()));
        }
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public Schedule getScheduleData() {
        return schedule;
    }

    public String getScheduleId() {
        return schedule == null ? null : schedule.getIdentity();
    }

    public String getFolderId() {
        return schedule == null ? null : schedule.getFoldersId();
    }

    public Schedule.ScheduleParams getParams() {
        return schedule == null ? new Schedule.ScheduleParams(null) : schedule.getParams();
    }

    public List<Mission> getMissionList() {
        return missionList;
    }

    public long getStartTime() {
        return schedule == null ? 0 : schedule.getStartTime();
    }

    public long getEndTime() {
        return schedule == null ? 0 : schedule.getEndTime();
    }

    public Date getStartDate() {
        return getStartTime() > 0 ? new Date(getStartTime()) : null;
    }

    /**
     * The days the schedule spans, from its start to its deadline; 0 when either is unknown.
     */
    public int getTotalDays() {
        if (getStartTime() <= 0 || getEndTime() <= 0) {
            return 0;
        }
        return MissionManager.countDays(getStartTime(), getEndTime());
    }

    /**
     * The days left until the deadline, rounded up; negative once it has passed.
     */
    public int getRemainingDays() {
        if (getEndTime() <= 0) {
            return 0;
        }
        return (int) Math.ceil((getEndTime() - System.currentTimeMillis()) / (double) MissionManager.ONE_DAY);
    }

    public String getCurrentMissionId() {
        Mission current = schedule == null || !schedule.isManaged() ? null
                : MissionManager.findCurrentMission(queryOf(schedule));
        return current == null ? "" : current.getIdentity();
    }

    private static MissionQuery<Schedule.ScheduleParams> queryOf(Schedule schedule) {
        MissionQuery<Schedule.ScheduleParams> query =
                new MissionQuery<>(true, schedule.getRealm(), schedule.getRealm(), schedule.getUserId());
        query.setParams(schedule.getIdentity(), schedule.getParams());
        return query;
    }

    public void setCurrentMissionId(final String missionId) {
        write(() -> schedule.setCurrentMissionId(missionId));
    }

    /**
     * Records that the schedule's finish screen has been shown.
     */
    public void setFinished(final boolean finished) {
        write(() -> schedule.setFinished(finished));
    }

    private void write(Runnable change) {
        if (schedule == null) {
            return;
        }
        Realm realm = schedule.getRealm();
        if (realm == null || realm.isInTransaction()) {
            change.run();
        } else {
            realm.executeTransaction(r -> change.run());
        }
    }
}
