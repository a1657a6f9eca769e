package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.zalveno.mojidict.core.query.MissionQuery;

/**
 * Word counts of a whole schedule, for its finish report.
 */
public class ExerciseStats {

    /**
     * The words of the schedule's missions that are done.
     */
    public static int countDone(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        int count = 0;
        for (Mission mission : MissionManager.getMissions(query.db, schedule.getIdentity())) {
            if (mission.isDone()) {
                count += mission.getWordIds().size();
            }
        }
        return count;
    }

    /**
     * All the words of the schedule.
     */
    public static int countTotal(MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        int count = 0;
        for (Mission mission : MissionManager.getMissions(query.db, schedule.getIdentity())) {
            count += mission.getWordIds().size();
        }
        return count;
    }
}
