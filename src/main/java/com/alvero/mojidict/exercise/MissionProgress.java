package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.zalveno.mojidict.core.query.MissionQuery;

import java.util.List;

/**
 * How far a schedule has come, counted over its missions. The schedule is the one given (from
 * ScheduleRange.getScheduleData), else the query's.
 */
public class MissionProgress {

    private static List<Mission> missions(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        if (schedule == null) {
            schedule = MissionManager.getSchedule(query);
        }
        return schedule == null ? java.util.Collections.<Mission>emptyList()
                : MissionManager.getMissions(query.db, schedule.getIdentity());
    }

    /**
     * The number of the current mission (its index plus one), 0 without one.
     */
    public static int getCurrentCount(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        Mission current = MissionManager.findCurrentMission(query);
        return current == null ? 0 : current.getIndex() + 1;
    }

    public static int getTotalCount(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        return missions(query, schedule).size();
    }

    public static int getFinishedCount(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        int finished = 0;
        for (Mission mission : missions(query, schedule)) {
            if (mission.isDone()) {
                finished++;
            }
        }
        return finished;
    }
}
