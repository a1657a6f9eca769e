package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Mission;
import com.zalveno.mojidict.core.query.MissionQuery;

/**
 * Counts about one mission.
 */
public class MissionStats {

    /**
     * The number of words the mission tests; 0 for a mission not in the query's schedule.
     */
    public static long getTestWordCount(MissionQuery<?> query, String missionId) {
        Mission mission = MissionFinder.findMission(query, missionId);
        return mission == null ? 0 : mission.getTestWordIds().size();
    }
}
