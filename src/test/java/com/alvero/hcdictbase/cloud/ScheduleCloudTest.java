package com.alvero.hcdictbase.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.query.MissionQuery;

import backend.BackendServer;
import com.alvero.mojitest.SharedBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCloudTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = SharedBackend.get();
    }

    /** Sends a call and waits for its answer on the main looper. */
    private static HashMap<String, Object> await(java.util.function.Consumer<CloudCallback<HashMap<String, Object>>> call) throws Exception {
        AtomicReference<HashMap<String, Object>> answer = new AtomicReference<>();
        call.accept(new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                answer.set(e == null ? result : new HashMap<>());
            }
        });
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer.get();
    }

    private static int missionCount(String scheduleId) {
        return RealmProvider.getExerciseRealm(true).realm.where(Mission.class).equalTo("scheduleId", scheduleId).findAll().size();
    }

    @Test
    public void scheduleIsMadeFetchedAndItsDeadlineChangedOnlyOnCode200() throws Exception {
        server.store().addUser("learner", "secret", null);
        ParseUser.logIn("learner", "secret");
        String userId = ParseUser.getCurrentUser().getObjectId();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 9; i++) words.add("word" + i);
        long now = System.currentTimeMillis();

        // Made for tomorrow and the day after: 2 days of 5 and 4 words.
        HashMap<String, Object> made = await(cb -> CloudCallManager.getInstance().createSchedule(words, now + 2 * MissionManager.ONE_DAY, cb));
        assertEquals(Boolean.TRUE, made.get("isNew"));
        TestSchedule schedule = DataCache.parseSchedule((HashMap<String, Object>) made.get("result"));
        DataCache.saveSchedule(schedule, RealmProvider.getCacheDb(true).realm);
        String id = schedule.getObjectId();

        HashMap<String, Object> fetched = await(cb -> CloudCallManager.getInstance().fetchSchedule(id, cb));
        final boolean[] saved = {false};
        DataCache.getInstance().saveSchedule(id, (HashMap<String, Object>) fetched.get("result"), new DataCache.CacheCallback() {
            @Override public void onCacheDBScheduleStart() { }
            @Override public void onCacheDBRemoveDone(com.alvero.hcdictbase.model.PageInfo pageInfo) { }
            @Override public void onCacheDBScheduleLoadDone(com.alvero.hcdictbase.model.PageInfo pageInfo, boolean success) { saved[0] = success; }
        });
        assertTrue(saved[0]);
        MissionQuery<Schedule.ScheduleParams> query = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, userId);
        Mission current = MissionManager.findCurrentMission(query);
        assertNotNull(current);
        assertEquals(Arrays.asList("word0", "word1", "word2", "word3", "word4"), current.getWordIds());
        assertEquals(2, missionCount(id));

        // An unknown schedule is answered without code 200: nothing changes here.
        HashMap<String, Object> refused = await(cb -> CloudCallManager.getInstance().updateScheduleDeadline("unknown", now + 5 * MissionManager.ONE_DAY, cb));
        assertEquals(404, refused.get("code"));
        assertEquals(2, missionCount(id));

        // Three days now: the 9 words are planned again, 3 a day, on both sides.
        HashMap<String, Object> moved = await(cb -> CloudCallManager.getInstance().updateScheduleDeadline(id, now + 3 * MissionManager.ONE_DAY, cb));
        assertEquals(200, moved.get("code"));
        assertEquals(3, missionCount(id));
        Mission first = MissionManager.findCurrentMission(query);
        assertEquals(3, first.getWordIds().size());

        // The score of the current mission is taken by the cloud, which then moves on to the next.
        assertEquals(200, await(cb -> CloudCallManager.getInstance().uploadTestScore(first.getIdentity(), 80, 0f, cb)).get("code"));
        HashMap<String, Object> again = await(cb -> CloudCallManager.getInstance().fetchSchedule(id, cb));
        assertEquals(first.getIdentity(), ((List<HashMap<String, Object>>) ((HashMap<String, Object>) again.get("result")).get("missions")).get(0).get("objectId"));
        assertEquals(Boolean.TRUE, DataCache.parseResult((HashMap<String, Object>) again.get("result")).second.get(0).isDone());
        assertTrue(!first.getIdentity().equals(DataCache.parseResult((HashMap<String, Object>) again.get("result")).first.getIdentity()));
    }
}
