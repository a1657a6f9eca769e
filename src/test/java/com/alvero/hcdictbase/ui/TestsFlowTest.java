package com.alvero.hcdictbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.QuestionGenerator;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.SharedBackend;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The test screens on a schedule made through the cloud stand-in: questions to conclusion, the
 * mission center, the finish screen and the test settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsFlowTest {
    static final long DAY = MissionManager.ONE_DAY;

    @BeforeClass
    public static void startBackend() {
        SharedBackend.get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> await(Consumer<CloudCallback<HashMap<String, Object>>> call) throws Exception {
        AtomicReference<HashMap<String, Object>> answer = new AtomicReference<>();
        call.accept(new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                answer.set(result);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    static final DataCache.CacheCallback NO_CALLBACK = new DataCache.CacheCallback() {
        @Override public void onCacheDBScheduleStart() { }
        @Override public void onCacheDBRemoveDone(PageInfo pageInfo) { }
        @Override public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) { }
    };

    /** A new signed-in user with a schedule over a folder "Animals" of n words, due in days days. */
    @SuppressWarnings("unchecked")
    static String makeSchedule(int n, int days) throws Exception {
        String name = "t" + UUID.randomUUID().toString().substring(0, 8);
        SharedBackend.get().store().addUser(name, "pw", null);
        ParseUser.logIn(name, "pw");
        String folder = name + "_folder";
        List<String> ids = new ArrayList<>();
        Realm cache = RealmProvider.getCacheDb(true).realm;
        cache.executeTransaction(r -> {
            r.copyToRealmOrUpdate(new Folder2(folder, "Animals"));
            for (int i = 0; i < n; i++) {
                Wort w = new Wort(name + i);
                w.setSpell("漢" + i);
                w.setPron("かん" + i);
                Subdetails sub = new Subdetails(name + i + "s", null);
                sub.setTitle("meaning " + i);
                Details d = new Details(name + i + "d", null);
                d.setSubdetails(new RealmList<>(sub));
                w.setDetails(new RealmList<>(d));
                r.copyToRealmOrUpdate(w);
                r.copyToRealmOrUpdate(new ItemInFolder(w.getPk(), ItemInFolder.TargetType.TYPE_WORD, folder, ""));
                ids.add(w.getPk());
            }
        });
        HashMap<String, Object> made = await(cb -> CloudCallManager.getInstance().createSchedule(ids, System.currentTimeMillis() + days * DAY, cb));
        TestSchedule schedule = DataCache.parseSchedule((HashMap<String, Object>) made.get("result"));
        DataCache.saveSchedule(schedule, cache);
        String id = schedule.getObjectId();
        HashMap<String, Object> fetched = await(cb -> CloudCallManager.getInstance().fetchSchedule(id, cb));
        DataCache.getInstance().saveSchedule(id, (HashMap<String, Object>) fetched.get("result"), NO_CALLBACK);
        return id;
    }

    static MissionQuery<Schedule.ScheduleParams> query() {
        return MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, ParseUser.getCurrentUser().getObjectId());
    }

    static Mission generate() {
        Mission mission = MissionManager.findCurrentMission(query());
        QuestionGenerator.getInstance().generate(mission, query().params, mission.getTestTargetIds(query()), new QuestionGenerator.GenerateCallback() {
            @Override public void onStart(int questionCount, long costTime) { }
            @Override public void onResult(boolean success) { }
        });
        return mission;
    }

    static List<Question> questions(Mission mission) {
        return RealmProvider.getExerciseRealm(true).realm.where(Question.class).equalTo("missionId", mission.getIdentity()).sort("index", io.realm.Sort.ASCENDING).findAll();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The option button of the question on show: the right one or a wrong one. */
    static Button option(android.app.Activity activity, boolean right) {
        ViewGroup frame = activity.findViewById(R.id.question_content_frame);
        com.alvero.hcdictbase.widget.QuestionView view = (com.alvero.hcdictbase.widget.QuestionView) frame.getChildAt(frame.getChildCount() - 1);
        ViewGroup options = view.findViewById(R.id.question_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            Button b = (Button) options.getChildAt(i);
            if (b.getVisibility() == View.VISIBLE && b.getTag().equals(view.question.getWordId()) == right) {
                return b;
            }
        }
        throw new AssertionError("no option");
    }

    @Test
    public void missionTestRunsToItsConclusionAndTheNextMissionFollows() throws Exception {
        String scheduleId = makeSchedule(6, 2);
        Mission mission = generate();
        assertEquals(2, questions(mission).size());

        ActivityController<TestQuestionActivity> test = Robolectric.buildActivity(TestQuestionActivity.class).setup();
        TestQuestionActivity activity = test.get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("1/2", text(activity, R.id.title_content));
        assertTrue(!activity.findViewById(R.id.after).isEnabled());
        // The tip takes a wrong option away.
        assertTrue(activity.findViewById(R.id.tip).isEnabled());
        activity.findViewById(R.id.tip).performClick();
        // A right answer moves on by itself; a wrong one waits for "next", which ends the test.
        option(activity, true).performClick();
        waitFor(() -> "2/2".equals(text(activity, R.id.title_content)));
        option(activity, false).performClick();
        assertTrue(activity.findViewById(R.id.after).isEnabled());
        activity.findViewById(R.id.after).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestQuestionConclusionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ActivityController<TestQuestionConclusionActivity> end = Robolectric.buildActivity(TestQuestionConclusionActivity.class, next).setup();
        TestQuestionConclusionActivity conclusion = end.get();
        assertEquals("Score: 50%", text(conclusion, R.id.title_part_1));
        assertEquals(conclusion.getString(R.string.test_question_conclusion_70), text(conclusion, R.id.title_part_2));
        assertEquals(50f, mission.getConclusion(), 0.01);
        assertTrue(mission.isDone());
        waitFor(() -> conclusion.getString(R.string.sync_success_toast).equals(ShadowToast.getTextOfLatestToast()));
        conclusion.findViewById(R.id.share).performClick();
        Intent share = shadowOf(conclusion).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("#Animals# Lesson 1 done (1 tests taken), ")
                && shared.endsWith(" into my plan: 50% right. Best words: 漢0 (2 words)."));
        end.pause().stop().destroy();
        Mission current = MissionManager.findCurrentMission(query());
        assertEquals(1, current.getIndex());
        assertEquals(current.getIdentity(), MissionManager.getSchedule(query()).getCurrentMissionId());
    }
}
