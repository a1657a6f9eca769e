/*
 * Drives the app's test screens under Robolectric against a shared cloud backend. Each test first
 * builds a new signed-in user's schedule with makeSchedule, then opens activities and checks their
 * text, buttons, dialogs and started intents. makeSchedule writes a folder and its words into the
 * cache Realm, asks the cloud to create and then fetch a schedule, and saves both answers. query,
 * generate and questions then read the current mission and its questions from the user and
 * exercise Realms. Asynchronous work is awaited with waitFor, which polls a condition and then
 * runs the main looper so that posted UI work lands before any assertion.
 */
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
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.QuestionGenerator;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Question;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.Idle;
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

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.config.TestQuestionAnimConfig;
import com.alvero.hcdictbase.ui.fragment.TestSettingFragment;
import com.alvero.hcbase.utils.DateFormats;
import com.alvero.mojidict.exercise.FilterSettings;
import com.alvero.mojidict.exercise.QuestionTypeConfig;
import com.alvero.mojidict.exercise.TestModeConfig;
import com.alvero.mojitest.ui.MyTestsTaskActivity;

import org.robolectric.shadows.ShadowDialog;
import java.util.Date;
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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The test screens on a schedule made through the cloud stand-in: questions to conclusion, the
 * mission center, the finish screen and the test settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsFlowTest {
    /**
     * The day length that makeSchedule multiplies by a day count and adds to
     * System.currentTimeMillis to get the schedule's deadline.
     */
    static final long DAY = MissionManager.ONE_DAY;

    /**
     * Idle.until is given a 100 ms duration and the condition. After that, the main looper is
     * advanced by one second of clock time, so delayed posts such as toasts or view updates from
     * background callbacks run before the caller asserts.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Idle.until(Duration.ofMillis(100), done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Turns a callback-style cloud call into a blocking return of its result map. The
     * ParseException argument is never looked at, and a null result never satisfies the wait
     * condition, so the call has to deliver a non-null map.
     */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> await(Consumer<CloudCallback<HashMap<String, Object>>> call) throws Exception {
        // An AtomicReference gives the callback a holder the lambda can write into, and makes its
        // write visible if the callback runs on another thread.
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

    /**
     * DataCache.saveSchedule asks for a CacheCallback, but the tests read the saved data back from
     * Realm afterwards, so all three hooks do nothing.
     */
    static final DataCache.CacheCallback NO_CALLBACK = new DataCache.CacheCallback() {
        @Override public void onCacheDBScheduleStart() { }
        @Override public void onCacheDBRemoveDone(PageInfo pageInfo) { }
        @Override public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) { }
    };

    /** A new signed-in user with a schedule over a folder "Animals" of n words, due in days days. */
    @SuppressWarnings("unchecked")
    static String makeSchedule(int n, int days) throws Exception {
        // A fresh user per call ties the schedule to a new object id. The username prefixes every
        // primary key below, so copyToRealmOrUpdate never merges words or folders made by another
        // test.
        String name = SharedBackend.logInNewUser("t").username;
        com.alvero.mojitest.folder.FolderManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        String folder = name + "_folder";
        List<String> ids = new ArrayList<>();
        Realm cache = RealmProvider.getCacheDb(true).realm;
        // One transaction writes the folder, then n words, each holding one Details with one
        // Subdetails, plus an ItemInFolder link. For n = 6 this gives six words and six links, and
        // ids collects the six word keys in insertion order.
        cache.executeTransaction(r -> {
            r.copyToRealmOrUpdate(new Folder2(folder, "Animals"));
            for (int i = 0; i < n; i++) {
                Wort word = new Wort(name + i);
                // The spelling is "漢" followed by the index, so the first word reads 漢0; the
                // conclusion test's share text expects exactly that as the best word.
                word.setSpell("漢" + i);
                word.setPron("かん" + i);
                Subdetails sub = new Subdetails(name + i + "s", null);
                sub.setTitle("meaning " + i);
                Details details = new Details(name + i + "d", null);
                details.setSubdetails(new RealmList<>(sub));
                word.setDetails(new RealmList<>(details));
                r.copyToRealmOrUpdate(word);
                r.copyToRealmOrUpdate(new ItemInFolder(word.getPk(), ItemInFolder.TargetType.TYPE_WORD, folder, ""));
                ids.add(word.getPk());
            }
        });
        // The deadline is now plus days times DAY, so days = 2 puts it two days ahead. The create
        // answer's "result" map is parsed and saved first because its object id is what the
        // following fetch needs.
        HashMap<String, Object> made = await(cb -> CloudCallManager.getInstance().createSchedule(ids, System.currentTimeMillis() + days * DAY, cb));
        TestSchedule schedule = DataCache.parseSchedule((HashMap<String, Object>) made.get("result"));
        DataCache.saveSchedule(schedule, cache);
        String id = schedule.getObjectId();
        HashMap<String, Object> fetched = await(cb -> CloudCallManager.getInstance().fetchSchedule(id, cb));
        // The fetched map goes through the DataCache instance method with NO_CALLBACK. The
        // returned schedule id is later used to build the getMyMissions page key.
        DataCache.getInstance().saveSchedule(id, (HashMap<String, Object>) fetched.get("result"), NO_CALLBACK);
        return id;
    }

    /**
     * Builds a new MissionQuery on each call from the user Realm and the current Parse user's
     * object id. Callers call it again where they need fresh params rather than keeping one query.
     */
    static MissionQuery<Schedule.ScheduleParams> query() {
        return MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Finds the current mission and generates its questions from the query's params and the
     * mission's test targets. The callback ignores both events, and callers read
     * questions(mission) straight after this returns with no wait.
     */
    static Mission generate() {
        Mission mission = MissionManager.findCurrentMission(query());
        QuestionGenerator.getInstance().generate(mission, query().params, mission.getTestTargetIds(query()), new QuestionGenerator.GenerateCallback() {
            @Override public void onStart(int questionCount, long costTime) { }
            @Override public void onResult(boolean success) { }
        });
        return mission;
    }

    /**
     * Sorting by index ascending makes list position i the question shown as number i + 1. openAt
     * relies on this so its states line up with question order.
     */
    static List<Question> questions(Mission mission) {
        return RealmProvider.getExerciseRealm(true).realm.where(Question.class).equalTo("missionId", mission.getIdentity()).sort("index", io.realm.Sort.ASCENDING).findAll();
    }

    /**
     * Throws ClassCastException or NullPointerException if the id is not a TextView on the current
     * layout.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The option button of the question on show: the right one or a wrong one. */
    static Button option(android.app.Activity activity, boolean right) {
        // The frame can hold more than one QuestionView, and the last child is taken as the one on
        // show.
        ViewGroup frame = activity.findViewById(R.id.question_content_frame);
        com.alvero.hcdictbase.widget.QuestionView view = (com.alvero.hcdictbase.widget.QuestionView) frame.getChildAt(frame.getChildCount() - 1);
        ViewGroup options = view.findViewById(R.id.question_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            Button option = (Button) options.getChildAt(i);
            // An option counts as right when its tag equals the question's word id. Hidden
            // options, such as one removed by the tip, are skipped, so a wrong option returned
            // after a tip is always one that can still be clicked.
            if (option.getVisibility() == View.VISIBLE && option.getTag().equals(view.question.getWordId()) == right) {
                return option;
            }
        }
        // Fails the test when no visible option matches the requested kind.
        throw new AssertionError("no option");
    }

    @Test
    public void missionTestRunsToItsConclusionAndTheNextMissionFollows() throws Exception {
        // Six words over two days. The first generated mission is expected to yield two questions,
        // so the counter reads "1/2" and then "2/2".
        makeSchedule(6, 2);
        Mission mission = generate();
        assertEquals(2, questions(mission).size());

        TestQuestionActivity activity = Robolectric.buildActivity(TestQuestionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("1/2", text(activity, R.id.title_content));
        // Before any answer the "next" button is off.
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
        // The started intent is passed on unchanged to buildActivity below, so the conclusion
        // screen receives the same extras the question screen put in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestQuestionConclusionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ActivityController<TestQuestionConclusionActivity> end = Robolectric.buildActivity(TestQuestionConclusionActivity.class, next).setup();
        TestQuestionConclusionActivity conclusion = end.get();
        // One right answer and one wrong answer out of two make 50%. 50 falls in the 50 to 69
        // band, which scoreBandsMeetAtTheirEdges maps to test_question_conclusion_70.
        assertEquals("Score: 50%", text(conclusion, R.id.title_part_1));
        assertEquals(conclusion.getString(R.string.test_question_conclusion_70), text(conclusion, R.id.title_part_2));
        assertEquals(50f, mission.getConclusion(), 0.01);
        assertTrue(mission.isDone());
        // The screen reports the score sync with a toast, and the wait ends only when the latest
        // toast shows the success text.
        waitFor(() -> conclusion.getString(R.string.sync_success_toast).equals(ShadowToast.getTextOfLatestToast()));
        conclusion.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, and the intent that carries the text sits in its EXTRA_INTENT.
        // Only the start and end of the text are checked; the middle is left unchecked.
        Intent share = shadowOf(conclusion).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("#Animals# Lesson 1 done (1 tests taken), ")
                && shared.endsWith(" into my plan: 50% right. Best words: 漢0 (2 words)."));
        // The next mission is checked only after the conclusion screen has been paused, stopped
        // and destroyed. Index 1 is the second mission, and the schedule must now point at it.
        end.pause().stop().destroy();
        Mission current = MissionManager.findCurrentMission(query());
        assertEquals(1, current.getIndex());
        assertEquals(current.getIdentity(), MissionManager.getSchedule(query()).getCurrentMissionId());
    }

    static AlertDialog dialog() {
        // Idling first lets a dialog whose show was posted to the main looper appear. The cast
        // fails if the latest dialog is not an AppCompat AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the dismissal and the button listener's posted work finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity tasks() throws InterruptedException {
        Activity tests = Robolectric.buildActivity(MyTestsTaskActivity.class).setup().get();
        // The screen fills in asynchronously, so the wait ends only once the title view exists and
        // the list is shown.
        waitFor(() -> tests.findViewById(R.id.title) != null && tests.findViewById(R.id.recycleView).isShown());
        return tests;
    }

    @Test
    public void taskScreenShowsTodaysMissionGeneratesFiltersAndPicksWords() throws Exception {
        makeSchedule(6, 2);
        // The filter value is set before the screen opens so its header reads "filter 80%".
        FilterSettings.getInstance().setFilterValue(80);
        Activity tests = tasks();
        assertEquals("Mission 1", text(tests, R.id.title));
        assertEquals("3 words · filter 80%", text(tests, R.id.title_content));
        // No questions yet: they are made from the 2 test words and the questions open.
        tests.findViewById(R.id.tests_action_test).performClick();
        Mission mission = MissionManager.findCurrentMission(query());
        assertEquals(2, questions(mission).size());
        assertEquals(TestQuestionActivity.class.getName(), shadowOf(tests).getNextStartedActivity().getComponent().getClassName());
        // Questions exist: continue, new or cancel. In editor mode with one word picked, new
        // questions are made from it alone.
        tests.findViewById(R.id.choose).performClick();
        RecyclerView list = tests.findViewById(R.id.recycleView);
        // The RecyclerView has no children until it is measured and laid out. A fixed 480 by 2000
        // pass creates the rows so that child 1 can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).performClick();
        assertEquals("1", text(tests, R.id.test_count));
        tests.findViewById(R.id.tests_action_test).performClick();
        // The neutral button is the "new" choice. Questions are rebuilt from the picked word only,
        // and that word is asserted to be the mission's second word id.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, questions(mission).size());
        assertEquals(mission.getWordIds().get(1), questions(mission).get(0).getWordId());
        // Nothing picked: the mission is empty.
        tests.findViewById(R.id.choose).performClick();
        tests.findViewById(R.id.tests_action_test).performClick();
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(tests.getString(R.string.testQuestionMissionIsEmpty), ShadowToast.getTextOfLatestToast());
        // The filter (60 to 100) keeps the words right at most that often: the one answered right goes.
        Question q = questions(mission).get(0);
        // Marking the one remaining question right makes it the word the filter drops when
        // confirmed. The header count goes from 3 to 2 after the filter dialog is confirmed with
        // its positive button.
        q.getRealm().executeTransaction(r -> q.setTestState(Question.STATE_RIGHT));
        tests.findViewById(R.id.filter_mode).performClick();
        AlertDialog filter = dialog();
        press(filter, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 words · filter 80%", text(tests, R.id.title_content));
    }

    @Test
    public void missionCenterPagesMissionsCountsThemAndOffersTheNextOnceAllAreDone() throws Exception {
        // Sixty words over twenty days give twenty missions. The list first shows 15 rows and
        // loads the last five once it is scrolled to row 14.
        makeSchedule(60, 20);
        MissionCenterActivity center = Robolectric.buildActivity(MissionCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("0 / 20", text(center, R.id.finish_num));
        assertEquals("1", text(center, R.id.title_content));
        assertEquals("20 days left", text(center, R.id.limit_time));
        list.scrollToPosition(14);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Back with missions left just leaves; with all done a dialog offers the next mission.
        MissionQuery<Schedule.ScheduleParams> query = query();
        // All missions of this schedule are marked done directly in the exercise Realm, so the
        // back press takes the all-done path and shows the dialog.
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            for (Mission m : r.where(Mission.class).equalTo("scheduleId", query.scheduleId).findAll()) m.setDone(true);
        });
        center.onBackPressed();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(MissionCenterActivity.exitConfirmed);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertTrue(center.isFinishing());
        // exitConfirmed is static and would otherwise stay true for later tests in the same
        // process.
        MissionCenterActivity.exitConfirmed = false;
    }

    @Test
    public void finishScreenShowsOnceWithItsReportAndStartsANewTask() throws Exception {
        // Three words over one day give a single mission, which is given a score of 100 in the
        // cloud and then finished locally, so the schedule counts as finished.
        makeSchedule(3, 1);
        Mission only = MissionManager.findCurrentMission(query());
        await(cb -> CloudCallManager.getInstance().uploadTestScore(only.getIdentity(), 100, 0f, cb));
        MissionManager.getInstance().finishMission(only.getIdentity(), query().params);
        Activity tests = Robolectric.buildActivity(MyTestsTaskActivity.class).setup().get();
        // The finished-schedule layout is the one with a newTask view, so the wait ends when that
        // layout is in place.
        waitFor(() -> tests.findViewById(R.id.newTask) != null);
        assertEquals("Schedule: Animals", text(tests, R.id.summary));
        assertTrue(MissionManager.getSchedule(query()).isFinished());
        tests.findViewById(R.id.report).performClick();
        Intent share = shadowOf(tests).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#Animals# I finished my word schedule in 1 day: 3 of 3 words learned.", share.getStringExtra(Intent.EXTRA_TEXT));
        // The first click brings up the view with a confirm control, and back then closes the
        // screen.
        tests.findViewById(R.id.newTask).performClick();
        assertTrue(tests.findViewById(R.id.confirm) != null);
        tests.findViewById(R.id.back).performClick();
        assertTrue(tests.isFinishing());
    }

    static void clickPreference(TestSettingFragment fragment, String key) {
        // Finds the preference's row by comparing the adapter item with findPreference by
        // identity, and clicks that row with a view taken from the adapter. If the key is not
        // listed, the test fails with an AssertionError naming the key.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void testSettingsTakeEffectAndReportAChangedSchedule() throws Exception {
        makeSchedule(6, 2);
        // The configs are put into a known state first, so each preference click below has a known
        // direction to flip.
        TestModeConfig.getInstance().setHardMode(false);
        QuestionTypeConfig.getInstance().setSelectedTypes(com.alvero.mojidict.exercise.question.QuestionType.getAllTypes());
        TestQuestionAnimConfig.getInstance().setEnabled(true);
        TestsSettingActivity activity = Robolectric.buildActivity(TestsSettingActivity.class).setup().get();
        TestSettingFragment fragment = (TestSettingFragment) activity.getFragmentManager().findFragmentByTag("TestSettingFragment");
        Schedule schedule = MissionManager.getSchedule(query());
        // The regenerate preference's summary is the schedule's start and end times, each
        // formatted with MISSION_DATE_FORMAT and joined by " - ".
        assertEquals(DateFormats.MISSION_DATE_FORMAT.format(new Date(schedule.getStartTime())) + " - "
                + DateFormats.MISSION_DATE_FORMAT.format(new Date(schedule.getEndTime())), fragment.findPreference("regenerate_mission").getSummary());

        clickPreference(fragment, "tests_hard_mode");
        assertTrue(TestModeConfig.getInstance().isHardMode());
        clickPreference(fragment, "setting_test_question_anim_enable");
        assertTrue(!TestQuestionAnimConfig.getInstance().isEnabled());
        clickPreference(fragment, "tests_question_types");
        AlertDialog types = dialog();
        // Clicking the first row unticks one of the four types, which the dialog title shows as
        // "4, 3 chosen" before it is confirmed.
        types.getListView().performItemClick(types.getListView().getChildAt(0), 0, 0);
        assertEquals("Question types (4, 3 chosen)", ((TextView) types.findViewById(R.id.alertTitle)).getText().toString());
        press(types, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, QuestionTypeConfig.getInstance().getSelectedTypes().size());
        assertEquals("3 of 4 types chosen", fragment.findPreference("tests_question_types").getSummary());

        clickPreference(fragment, "schedule_manager");
        assertEquals(ScheduleManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickPreference(fragment, "regenerate_mission");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent maker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissionScheduleMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The default 0 is returned if the extra is absent, so the check proves the maker was
        // asked for mode 1.
        assertEquals(1, maker.getIntExtra("mission_mode", 0));
        activity.finish();
        // With nothing changed, finishing leaves RESULT_CANCELED. After the fragment receives
        // RESULT_OK for request code 100, finishing reports RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        fragment.onActivityResult(100, Activity.RESULT_OK, null);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void scoreBandsMeetAtTheirEdges() throws Exception {
        // scoreTitleRes is private and static, so it is reached by reflection and invoked with a
        // null target.
        java.lang.reflect.Method band = TestQuestionConclusionActivity.class.getDeclaredMethod("scoreTitleRes", int.class);
        band.setAccessible(true);
        // Each band edge is checked on both sides: 0 to 49, 50 to 69, 70 to 89, 90 to 94 and 95 to
        // 100 each map to one title. For example, 94 gives the _95 title and 95 gives the _100
        // title.
        int[] scores = {0, 49, 50, 69, 70, 89, 90, 94, 95, 100};
        int[] bands = {R.string.test_question_conclusion_50, R.string.test_question_conclusion_50,
                R.string.test_question_conclusion_70, R.string.test_question_conclusion_70,
                R.string.test_question_conclusion_90, R.string.test_question_conclusion_90,
                R.string.test_question_conclusion_95, R.string.test_question_conclusion_95,
                R.string.test_question_conclusion_100, R.string.test_question_conclusion_100};
        for (int i = 0; i < scores.length; i++) {
            assertEquals("score " + scores[i], bands[i], band.invoke(null, scores[i]));
        }
    }

    /**
     * Sets each question's test state in index order. states must hold at least as many values as
     * the mission has questions. The result is the short class name of any activity the screen
     * started, and otherwise the shown counter.
     */
    private static String openAt(int... states) throws Exception {
        List<Question> all = questions(MissionManager.findCurrentMission(query()));
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> {
            for (int i = 0; i < all.size(); i++) all.get(i).setTestState(states[i]);
        });
        TestQuestionActivity activity = Robolectric.buildActivity(TestQuestionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next.getComponent().getShortClassName() : text(activity, R.id.title_content);
    }

    @Test
    public void questionsResumeAfterTheLastAnsweredOne() throws Exception {
        // Six words over one day give four questions. The non-zero states count as answered, so
        // (1, 0, 2, 0) resumes after the third question at "4/4".
        makeSchedule(6, 1);
        generate();
        assertEquals("1/4", openAt(0, 0, 0, 0));
        assertEquals("4/4", openAt(1, 0, 2, 0));
        assertEquals("2/4", openAt(2, 0, 0, 0));
        // All answered: the last one is shown, and being done it ends the test at once.
        assertEquals(TestQuestionConclusionActivity.class.getName(), openAt(1, 2, 1, 1));
    }

    @Test
    public void aQuestionWhoseWordIsGoneLeavesNextAndPreviousOff() throws Exception {
        makeSchedule(6, 1);
        List<Question> all = questions(generate());
        // The first question is answered and the second question's word is deleted from the cache,
        // so the screen resumes on a question it cannot build a view for.
        RealmProvider.getExerciseRealm(true).realm.executeTransaction(r -> all.get(0).setTestState(Question.STATE_RIGHT));
        Realm cache = RealmProvider.getCacheDb(true).realm;
        cache.executeTransaction(r -> r.where(Wort.class).equalTo("pk", all.get(1).getWordId()).findFirst().deleteFromRealm());
        TestQuestionActivity activity = Robolectric.buildActivity(TestQuestionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The second question can't be shown: there is no view to go on or back from.
        assertEquals("2/4", text(activity, R.id.title_content));
        assertTrue(!activity.findViewById(R.id.after).isEnabled() && !activity.findViewById(R.id.previous).isEnabled());
        activity.findViewById(R.id.previous).performClick();
        assertEquals("2/4", text(activity, R.id.title_content));
    }

    @Test
    public void aPullReloadsMissionsNoLongerFresh() throws Exception {
        String scheduleId = makeSchedule(6, 2);
        MissionCenterActivity center = Robolectric.buildActivity(MissionCenterActivity.class).setup().get();
        // The page info is keyed by the getMyMissions call and the schedule id. The test waits
        // until the first load has stamped it.
        PageInfo info = DataCache.getInstance().getPageInfo(NetApiParams.create("getMyMissions", scheduleId));
        waitFor(() -> info.loadedAt > 0);
        // Moving loadedAt back by one more than FRESH_TIME makes the page stale, so
        // refreshMissions has to fetch again. The wait ends only on a newer stamp and a stopped
        // spinner.
        info.loadedAt -= PageInfo.FRESH_TIME + 1;
        long stale = info.loadedAt;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = center.findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true);
        center.refreshMissions();
        waitFor(() -> info.loadedAt > stale && !pull.isRefreshing());
        // Six words over two days give two missions in the reloaded list.
        assertEquals(2, ((RecyclerView) center.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void aTemporaryTestIsKeptWhenRotatedAndDroppedWhenLeft() throws Exception {
        makeSchedule(6, 2);
        generate();
        Realm exercise = RealmProvider.getExerciseRealm(true).realm;
        // A temporary schedule of type 1 is added, keyed by "temp" plus the real schedule id, and
        // the intent opens the test screen for schedule type 1.
        exercise.executeTransaction(r -> r.copyToRealm(new Schedule("temp" + query().scheduleId, query().userId, 1)));
        Intent intent = new Intent().putExtra("schedule_type", 1);
        // recreate destroys the activity and builds a new one, as a rotation would. Afterwards the
        // screen must still be open and the temporary schedule must still exist.
        ActivityController<TestQuestionActivity> test = Robolectric.buildActivity(TestQuestionActivity.class, intent).setup().recreate();
        waitFor(() -> test.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(!test.get().isFinishing());
        assertEquals(1, exercise.where(Schedule.class).equalTo("scheduleType", 1).count());
        test.get().finish();
        // After an explicit finish and a full teardown, no schedule of type 1 is left in the
        // exercise Realm.
        test.pause().stop().destroy();
        assertEquals(0, exercise.where(Schedule.class).equalTo("scheduleType", 1).count());
    }
}
