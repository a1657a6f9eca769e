/*
 * Robolectric tests check how MissionManager splits word ids into daily missions, tracks the
 * current mission, and how questions are generated for a mission. Plans are written by
 * storeSchedule into the exercise Realm under a new schedule for a random user id. A MissionQuery
 * built from the user database and that id then finds and finishes missions and reads their
 * questions. The question tests set the QuestionTypeConfig and TestModeConfig singletons before
 * each generate call, and each call replaces the mission's earlier questions.
 */
package com.alvero.mojidict.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojidict.exercise.question.QuestionType;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MissionRulesTest {
    private static final long DAY = MissionManager.ONE_DAY;

    /**
     * Ids are the prefix plus a 0-based counter: words("w", 3) gives w0, w1, w2.
     */
    private static List<String> words(String prefix, int n) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) ids.add(prefix + i);
        return ids;
    }

    @Test
    public void wordsSplitIntoDailyMissionsByTheMakerRules() {
        // The start time is arbitrary epoch milliseconds; only offsets in DAY units matter.
        long start = 1_000_000_000_000L;
        // 100 words, deadline 3 days after the start: 4 days of 25 words, ceil(25 x 0.66) = 17 tested.
        List<Mission> missions = MissionManager.planMissions("s", words("w", 100), start, start + 3 * DAY);
        assertEquals(4, missions.size());
        for (Mission m : missions) {
            assertEquals(25, m.getWordIds().size());
            assertEquals(17, m.getTestWordIds().size());
        }
        // Mission indexes are 0-based, so the last of four is 3.
        assertEquals(3, missions.get(3).getIndex());
        // 10 words over 10 days keep at least 3 a day: 3 days, the remainder going to the first.
        missions = MissionManager.planMissions("s", words("w", 10), start, start + 9 * DAY);
        assertEquals(Arrays.asList(4, 3, 3), Arrays.asList(missions.get(0).getWordIds().size(),
                missions.get(1).getWordIds().size(), missions.get(2).getWordIds().size()));
        // Missions take consecutive ids in order: the first took w0 to w3, so the second starts at
        // w4.
        assertEquals(Arrays.asList("w4", "w5", "w6"), missions.get(1).getWordIds());
        // A deadline before the start still makes one day.
        assertEquals(1, MissionManager.countDays(start, start - DAY));
        // No words give no missions, whatever the dates.
        assertTrue(MissionManager.planMissions("s", new ArrayList<>(), start, start + DAY).isEmpty());
    }

    private static String storeSchedule(String userId, List<Mission> missions) {
        // A fresh schedule id per call keeps the stored plans of different tests apart.
        String id = UUID.randomUUID().toString();
        Realm db = RealmProvider.getExerciseRealm(true).realm;
        db.executeTransaction(r -> {
            Schedule s = new Schedule(id, userId, 0);
            // The schedule is marked in use.
            s.setUsing(true);
            r.copyToRealm(s);
            for (Mission m : missions) {
                // Each mission is copied under the new schedule id, keeping its identity, index
                // and word lists.
                r.copyToRealm(new Mission(m.getIdentity(), id, m.getIndex(), m.getWordIds(), m.getTestWordIds()));
            }
        });
        return id;
    }

    @Test
    public void currentMissionFollowsFinishedOnesAndBelongsToTheUser() {
        String user = UUID.randomUUID().toString();
        // Nine words over three days at three a day give three missions, indexed 0 to 2.
        storeSchedule(user, MissionManager.planMissions("", words("c", 9), 0, 2 * DAY));
        MissionQuery<Schedule.ScheduleParams> query = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, user);
        Mission first = MissionManager.findCurrentMission(query);
        assertEquals(0, first.getIndex());
        // A query for another user id finds no mission.
        assertNull(MissionManager.findCurrentMission(MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, "nobody")));

        MissionManager.getInstance().finishMission(first.getIdentity(), query.params);
        Mission second = MissionManager.findCurrentMission(query);
        assertEquals(1, second.getIndex());
        // Finishing a mission also moves the schedule's current mission id to the next one.
        assertEquals(second.getIdentity(), MissionManager.getSchedule(query).getCurrentMissionId());
        MissionManager.getInstance().finishMission(second.getIdentity(), query.params);
        Mission third = MissionManager.findCurrentMission(query);
        MissionManager.getInstance().finishMission(third.getIdentity(), query.params);
        // All done: the last one stays current, done, until the next schedule is loaded.
        Mission last = MissionManager.findCurrentMission(query);
        assertEquals(2, last.getIndex());
        assertTrue(last.isDone());
        // The finished count covers all three missions.
        assertEquals(3, MissionProgress.getFinishedCount(query, null));
    }

    private static Wort word(String pk, String spell, String pron, String meaning) {
        Wort word = new Wort(pk);
        word.setSpell(spell);
        word.setPron(pron);
        // Child pks are derived from the word's pk with a suffix, and no parent word is set on
        // them.
        Subdetails sub = new Subdetails(pk + "s", null);
        sub.setTitle(meaning);
        Details details = new Details(pk + "d", null);
        details.setSubdetails(new RealmList<>(sub));
        word.setDetails(new RealmList<>(details));
        return word;
    }

    @Test
    public void questionsAreMadeOverTheSelectedTypes() {
        String prefix = UUID.randomUUID().toString();
        Realm cache = RealmProvider.getCacheDb(true).realm;
        cache.executeTransaction(r -> {
            r.copyToRealmOrUpdate(word(prefix + 0, "猫", "ねこ", "cat"));
            r.copyToRealmOrUpdate(word(prefix + 1, "犬", "いぬ", "dog"));
            // Spelled in kana, すし has the same spelling and reading.
            r.copyToRealmOrUpdate(word(prefix + 2, "すし", "すし", "sushi"));
        });
        String user = UUID.randomUUID().toString();
        // Three words due on the start day make one mission; ceil(3 x 0.66) = ceil(1.98) = 2 of
        // them are test words.
        storeSchedule(user, MissionManager.planMissions("", words(prefix, 3), 0, 0));
        MissionQuery<Schedule.ScheduleParams> query = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, user);
        Mission mission = MissionManager.findCurrentMission(query);
        assertEquals(2, MissionStats.getTestWordCount(query, mission.getIdentity()));
        // All three words are passed, though the mission tests only two.
        List<TestWord> all = Arrays.asList(new TestWord(prefix + 0), new TestWord(prefix + 1), new TestWord(prefix + 2));
        // A one-element array lets the anonymous callback store the count.
        final int[] count = {-1};
        QuestionGenerator.GenerateCallback callback = new QuestionGenerator.GenerateCallback() {
            @Override public void onStart(int questionCount, long costTime) { count[0] = questionCount; }
            @Override public void onResult(boolean success) { }
        };

        // Readings only: the kana word has no reading to ask, so it is left out.
        QuestionTypeConfig.getInstance().setSelectedTypes(Arrays.asList(QuestionType.SPELL_TO_PRON));
        QuestionGenerator.getInstance().generate(mission, query.params, all, callback);
        List<Question> questions = MissionChecks.getQuestions(query, mission.getIdentity());
        // Only 猫 and 犬 have a reading that differs from their spelling, so two questions are made.
        assertEquals(2, count[0]);
        assertEquals(2, questions.size());
        for (Question q : questions) {
            assertEquals(QuestionType.SPELL_TO_PRON.getId(), q.getType());
            assertTrue(q.getOptions().contains(q.getWordId()));
            assertEquals(2, q.getOptions().size());
        }

        // Hard mode asks each word in every selected type it can be asked in; the old ones go.
        TestModeConfig.getInstance().setHardMode(true);
        QuestionTypeConfig.getInstance().setSelectedTypes(Arrays.asList(QuestionType.SPELL_TO_PRON, QuestionType.SPELL_TO_MEANING));
        QuestionGenerator.getInstance().generate(mission, query.params, all, callback);
        // Five questions: two reading questions plus three meaning questions, one for each word.
        assertEquals(5, MissionChecks.getQuestions(query, mission.getIdentity()).size());
        assertTrue(MissionChecks.isMissionReady(query, mission.getIdentity()));

        // Nothing selected: nothing to ask.
        QuestionTypeConfig.getInstance().setSelectedTypes(new ArrayList<>());
        QuestionGenerator.getInstance().generate(mission, query.params, all, callback);
        // With no types selected, generating leaves the mission without questions.
        assertTrue(!MissionChecks.hasGeneratedQuestions(query, mission.getIdentity()));
    }
}
