package com.zalveno.mojidict.core.files;

import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Reads the test schedules kept in the cache database.
 */
public class ScheduleLoader {

    /**
     * The user's schedule, the one in use when there are several; null when the user has none.
     */
    public static TestSchedule getTestSchedule(Realm realm, String userId) {
        return realm.where(TestSchedule.class)
                .equalTo("userId", userId)
                .sort("using", Sort.DESCENDING)
                .findFirst();
    }
}
