package com.alvero.mojidict.exercise;

import com.alvero.mojidict.exercise.model.Question;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * What a mission's questions allow.
 */
public class MissionChecks {

    /**
     * The mission's generated questions in their order; null when the mission is not one of the
     * query's schedule.
     */
    public static RealmResults<Question> getQuestions(MissionQuery<?> query, String missionId) {
        if (MissionFinder.findMission(query, missionId) == null) {
            return null;
        }
        return query.db.where(Question.class).equalTo("missionId", missionId).sort("index", Sort.ASCENDING).findAll();
    }

    public static boolean hasGeneratedQuestions(MissionQuery<?> query, String missionId) {
        RealmResults<Question> questions = getQuestions(query, missionId);
        return questions != null && !questions.isEmpty();
    }

    /**
     * A mission can be tested, and concluded, once it has questions.
     */
    public static boolean isMissionReady(MissionQuery<?> query, String missionId) {
        return hasGeneratedQuestions(query, missionId);
    }
}
