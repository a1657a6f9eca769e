package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.zalveno.mojidict.core.query.MissionQuery;

/**
 * Finds a mission of the query's schedule by its id.
 */
public class MissionFinder {

    /**
     * The mission, or null when it is not one of the query's schedule.
     */
    public static Mission findMission(MissionQuery<?> query, String missionId) {
        if (query == null || query.scheduleId == null || missionId == null) {
            return null;
        }
        return query.db.where(Mission.class)
                .equalTo("identity", missionId)
                .equalTo("scheduleId", query.scheduleId)
                .findFirst();
    }
}
