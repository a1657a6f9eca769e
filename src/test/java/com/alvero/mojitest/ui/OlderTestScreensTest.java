/*
 * Covers the screens that plan missions over a folder of words: the schedule maker, the manager,
 * the settings and the task screen. Before each test a fresh backend user logs in, and every query
 * is filtered by that user's id. folder writes a folder and its words into the cache Realm and
 * records it as the maker's pick, while schedules, inUse and missions read results back from the
 * exercise Realm. make opens the maker in a given mode, recreates it, sets the deadline and
 * confirms. The tests then check finishing, result codes, toasts and the stored schedules and
 * missions.
 */
package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alvero.mojitest.ui.fragment.ScheduleMakerFragment.MODE_ADD_TASK;
import static com.alvero.mojitest.ui.fragment.ScheduleMakerFragment.MODE_NEW_TASK_REMOVE_OLD;
import static com.alvero.mojitest.ui.fragment.ScheduleMakerFragment.MODE_RENEW_TASK;
import static com.alvero.mojitest.ui.fragment.ScheduleMakerFragment.MODE_UPDATE_TASK;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.TestModeConfig;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.folder.FolderManager;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.parse.ParseException;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The older test screens (com.alvero.mojitest.ui): local schedules, the settings and the manager. */
@RunWith(RobolectricTestRunner.class)
public class OlderTestScreensTest {
    /**
     * Fixtures (folders and words) are written to this Realm.
     */
    private final Realm cache = RealmProvider.getCacheDb(true).realm;
    /**
     * Schedules and missions made by the screens are read back from this Realm.
     */
    private final Realm exercise = RealmProvider.getExerciseRealm(true).realm;
    /**
     * Set before each test and used to filter every schedule query to this test's user.
     */
    private String userId;

    @Before
    public void logIn() throws ParseException {
        // The name is "older" plus a random part, so schedules that earlier tests left in the
        // exercise Realm belong to other users and are never counted here.
        userId = SharedBackend.logInNewUser("older").objectId;
        // FolderManager is set up with the application on every test, after the login.
        FolderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A folder under the root holding this many words of the user, picked for the maker. */
    private Folder2 folder(int words) {
        // Random id and title, so each call makes a new folder even within one test.
        Folder2 folder = new Folder2(CommonUtils.generateRandomId(), "Folder " + CommonUtils.generateRandomId());
        cache.executeTransaction(r -> {
            r.copyToRealmOrUpdate(folder);
            // The folder is listed under the root and owned by the logged-in user, like each word
            // entry below.
            r.copyToRealmOrUpdate(new ItemInFolder(folder.getFolderID(), ItemInFolder.TargetType.TYPE_FOLDER, Folder2.ROOT_FOLDER_ID, userId));
            for (int i = 0; i < words; i++) {
                // Word keys combine the index with the folder id, so words of different folders
                // never collide. Each word gets one Details holding one Subdetails titled "meaning
                // i".
                Wort word = new Wort("w" + i + folder.getFolderID());
                word.setSpell("漢" + i);
                Subdetails meaning = new Subdetails(word.getPk() + "s", null);
                meaning.setTitle("meaning " + i);
                Details details = new Details(word.getPk() + "d", null);
                details.setSubdetails(new RealmList<>(meaning));
                word.setDetails(new RealmList<>(details));
                r.copyToRealmOrUpdate(word);
                r.copyToRealmOrUpdate(new ItemInFolder(word.getPk(), ItemInFolder.TargetType.TYPE_WORD, folder.getFolderID(), userId));
            }
        });
        // Stores the folder as the maker's pick for the "cache" database at index 0. Each later
        // call overwrites it, which is how the tests move the maker to a newly made folder.
        PrivacyPreferences.getInstance().putString(BaseTestsTaskActivity.folderKeyOf("cache"), 0, folder.getFolderID());
        return folder;
    }

    private List<Schedule> schedules() {
        // Only this test user's schedules are returned, whether in use or not.
        return exercise.where(Schedule.class).equalTo("userId", userId).findAll();
    }

    private Schedule inUse() {
        // findFirst gives null when no schedule of the user is in use.
        return exercise.where(Schedule.class).equalTo("userId", userId).equalTo("using", true).findFirst();
    }

    private List<Mission> missions(Schedule schedule) {
        return exercise.where(Mission.class).equalTo("scheduleId", schedule.getIdentity()).findAll();
    }

    /**
     * The old maker in this mode over the "cache" database, recreated as on a rotation and
     * confirmed with the picker days after tomorrow.
     */
    private Activity make(int mode, int days) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionScheduleMakerActivity.class)
                .putExtra("mission_mode", mode).putExtra("key_user_db_type", "cache");
        // setup followed by recreate runs the maker through one rotation before any input, so the
        // picker and confirm act on the restored instance.
        Activity activity = Robolectric.buildActivity(MissionScheduleMakerActivity.class, intent).setup().recreate().get();
        idle();
        Calendar date = Calendar.getInstance();
        // The deadline is today plus 1 plus days: days 0 is tomorrow and days 3 is four days
        // ahead.
        date.add(Calendar.DAY_OF_MONTH, 1 + days);
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.confirm).performClick();
        idle();
        return activity;
    }

    @Test
    public void makerModesAndConflictCheck() {
        Folder2 first = folder(12);
        // Add (3): a schedule over the folder's 12 words, 3 a day up to the picked deadline.
        Activity add = make(MODE_ADD_TASK, 3);
        // A successful add finishes the maker with RESULT_OK.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Schedule made = inUse();
        assertEquals(first.getFolderID(), made.getFoldersId());
        // Twelve words with a deadline four days ahead give 4 missions, consistent with 3 words a
        // day.
        assertEquals(4, missions(made).size());

        // Add again on the same folder: refused by the conflict check.
        Activity again = make(MODE_ADD_TASK, 3);
        assertFalse(again.isFinishing());
        // The refusal toast names the title of the folder already planned, and no second schedule
        // is stored.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.schedule_confirm_fail, first.getTitle()),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, schedules().size());

        // Update (1): the deadline moves, the missions are planned again.
        make(MODE_UPDATE_TASK, 1);
        Schedule updated = inUse();
        // Update keeps the schedule's identity. days 1 puts the deadline two days ahead, giving 2
        // missions.
        assertEquals(made.getIdentity(), updated.getIdentity());
        assertEquals(2, missions(updated).size());

        // Renew (2) on the folder of the plan in use is allowed, after its confirm dialog; it replaces that plan.
        Activity renew = make(MODE_RENEW_TASK, 0);
        assertFalse(renew.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(renew.isFinishing());
        assertEquals(1, schedules().size());
        assertNotEquals(made.getIdentity(), inUse().getIdentity());

        // New replacing the old (0) on another folder: the plan in use goes.
        Folder2 second = folder(6);
        // After folder(6) the pick is the second folder, and this mode leaves only the new
        // schedule on it.
        make(MODE_NEW_TASK_REMOVE_OLD, 0);
        assertEquals(1, schedules().size());
        assertEquals(second.getFolderID(), inUse().getFoldersId());

        // An empty folder makes nothing.
        folder(0);
        // folder(0) makes the pick an empty folder, so the maker stays open with a toast. The test
        // then reuses that open screen.
        Activity empty = make(MODE_ADD_TASK, 0);
        assertFalse(empty.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.schedule_error_empty_folder),
                ShadowToast.getTextOfLatestToast());

        // A tap on a folder selects it: the summary counts its words over the picked day.
        RecyclerView rows = empty.findViewById(R.id.recycleView);
        // A height of 100_000 lays out every folder row rather than one screen's worth, so the
        // first folder's row exists to be tapped wherever it sits.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 100_000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.folderTitle);
            // Rows are matched by exact title; only the first folder's row is tapped.
            if (title.getText().toString().equals(first.getTitle())) {
                title.performClick();
            }
        }
        idle();
        // The picked deadline here is tomorrow, from make's days of 0, and 12 is the first
        // folder's word count.
        assertEquals(empty.getString(R.string.schedule_schedule_summary, "1", "12", "8"), text(empty, R.id.scheduleSummary));
    }

    /** Update mode counts the plan's words not done yet: 6 of 12 take at most 2 days. */
    @Test
    public void updateCountsTheWordsNotDone() {
        folder(12);
        make(MODE_ADD_TASK, 1);
        Schedule schedule = inUse();
        // Finishing the first mission marks its words done, and update mode then plans only the
        // words left.
        MissionManager.getInstance().finishMission(missions(schedule).get(0).getIdentity(), schedule.getParams());
        Activity update = make(MODE_UPDATE_TASK, 3);
        // The update deadline is four days ahead, from days of 3.
        assertEquals(update.getString(R.string.schedule_schedule_summary, "2", "3", "2"), text(update, R.id.scheduleSummary));
    }

    @Test
    public void managerListsSchedulesAndSwitchesTheOneInUse() {
        folder(6);
        // Each add uses the newest folder, so the second add makes a different schedule in use on
        // another folder.
        make(MODE_ADD_TASK, 0);
        Schedule older = inUse();
        folder(6);
        make(MODE_ADD_TASK, 0);
        assertNotEquals(older.getIdentity(), inUse().getIdentity());

        // The intent only carries the database type. recreate runs before the checks, so the list
        // is read from the restored instance.
        ActivityController<ScheduleManagerActivity> controller = Robolectric.buildActivity(ScheduleManagerActivity.class,
                new Intent().putExtra("key_user_db_type", "cache")).setup().recreate();
        ScheduleManagerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Both of the user's schedules are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // Edit mode shows the use controls. The loop clicks each visible one, and the test expects
        // that to make the older schedule the one in use.
        activity.findViewById(R.id.schedule_edit).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View use = list.getChildAt(i).findViewById(R.id.scheduleUse);
            if (use.getVisibility() == View.VISIBLE) {
                use.performClick();
            }
        }
        assertEquals(older.getIdentity(), inUse().getIdentity());
        activity.finish();
        // After a switch, finishing the manager hands RESULT_OK back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void settingsShowTheScheduleAndKeepTheChoices() {
        folder(6);
        make(MODE_ADD_TASK, 1);
        ActivityController<TestsSettingActivity> controller = Robolectric.buildActivity(TestsSettingActivity.class).setup();
        TestsSettingActivity activity = controller.get();
        idle();
        // The settings use framework PreferenceFragments, so the fragment is found through
        // getFragmentManager by the "TestSettingFragment" tag.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("TestSettingFragment");
        Schedule schedule = inUse();
        // The regenerate item's summary ends with the end time of the schedule in use, in the
        // mission date format.
        assertTrue(fragment.findPreference("regenerate_mission").getSummary().toString()
                .endsWith(com.alvero.hcbase.utils.DateFormats.MISSION_DATE_FORMAT.format(new java.util.Date(schedule.getEndTime()))));

        SwitchPreference hard = (SwitchPreference) fragment.findPreference("tests_hard_mode");
        // setChecked does not call the click listener, so it is called by hand; afterwards
        // TestModeConfig must hold the switch's new state.
        hard.setChecked(!TestModeConfig.getInstance().isHardMode());
        hard.getOnPreferenceClickListener().onPreferenceClick(hard);
        assertEquals(hard.isChecked(), TestModeConfig.getInstance().isHardMode());

        // Regenerate, "start again": the maker opens in renew mode (2).
        Preference regenerate = fragment.findPreference("regenerate_mission");
        regenerate.getOnPreferenceClickListener().onPreferenceClick(regenerate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissionScheduleMakerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("mission_mode", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Recreated (a rotation) while the maker is open: its change still reaches the caller.
        activity = controller.recreate().get();
        // The result is delivered to the recreated instance, which must still pass RESULT_OK on
        // when it finishes.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A reload on the settings' result with no schedule in use left still ends its progress. */
    @Test
    public void taskScreenReloadWithoutAMissionHidesItsProgress() {
        folder(6);
        make(MODE_ADD_TASK, 1);
        TestsTaskActivity tasks = Robolectric.buildActivity(TestsTaskActivity.class,
                new Intent().putExtra("key_user_db_type", "cache")).setup().get();
        // idleFor also runs posts delayed up to 200 ms, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tasks.findViewById(R.id.setting_mode).performClick();
        Intent settings = shadowOf(tasks).getNextStartedActivity();
        // Turning the schedule off before the result arrives makes the reload find no schedule in
        // use; its progress bar must still end GONE.
        exercise.executeTransaction(r -> inUse().setUsing(false));
        shadowOf(tasks).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, tasks.findViewById(R.id.progressBar).getVisibility());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the question on show, rightly or wrongly. */
    private static void answer(Activity activity, boolean right) {
        ViewGroup frame = activity.findViewById(R.id.question_content_frame);
        // The last child of the frame is taken as the question on show.
        com.alvero.hcdictbase.widget.QuestionView view = (com.alvero.hcdictbase.widget.QuestionView) frame.getChildAt(frame.getChildCount() - 1);
        ViewGroup options = view.findViewById(R.id.question_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            Button option = (Button) options.getChildAt(i);
            // An option is right when its tag equals the question's word id. The first visible
            // option whose rightness matches right is clicked, and the looper is idled so the next
            // question or end state appears.
            if (option.getVisibility() == View.VISIBLE && option.getTag().equals(view.question.getWordId()) == right) {
                option.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option");
    }

    @Test
    public void taskScreenMakesAScheduleAndTakesAMissionTestToItsConclusion() {
        Folder2 folder = folder(6);
        // A plain activity serves as the caller, so the intent that TestsTaskActivity.start sends
        // can be captured and reused below.
        Activity caller = Robolectric.setupActivity(Activity.class);
        TestsTaskActivity.start(caller, "cache");
        Intent start = shadowOf(caller).getNextStartedActivity();
        TestsTaskActivity tasks = Robolectric.buildActivity(TestsTaskActivity.class, start).setup().recreate().get();
        idle();
        // No schedule yet: the maker shows over the list (kept on a recreation); confirming plans one locally.
        Calendar date = Calendar.getInstance();
        // Two days ahead gives 2 missions over the 6 words.
        date.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) tasks.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        tasks.findViewById(R.id.confirm).performClick();
        idle();
        Schedule schedule = inUse();
        assertEquals(2, missions(schedule).size());
        // The task screen then shows the first mission.
        assertEquals("Mission 1", text(tasks, R.id.title));

        tasks.findViewById(R.id.tests_action_test).performClick();
        idle();
        Intent questions = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TestQuestionActivity.class.getName(), questions.getComponent().getClassName());
        Activity test = Robolectric.buildActivity(TestQuestionActivity.class, questions).setup().get();
        idle();
        // The counter goes from 1/2 to 2/2 after one answer. One right answer and one wrong answer
        // then give the 50% score checked below.
        assertEquals("1/2", text(test, R.id.title_content));
        answer(test, true);
        assertEquals("2/2", text(test, R.id.title_content));
        answer(test, false);
        test.findViewById(R.id.after).performClick();
        Intent end = shadowOf(test).getNextStartedActivity();
        ActivityController<TestQuestionConclusionActivity> conclusion =
                Robolectric.buildActivity(TestQuestionConclusionActivity.class, end).setup();
        assertEquals("Score: 50%", text(conclusion.get(), R.id.title_part_1));
        // The conclusion screen is run to destroy before the mission is read. The first mission
        // must then be done with a conclusion of 50.
        conclusion.pause().stop().destroy();
        Mission first = missions(schedule).get(0);
        assertTrue(first.isDone());
        assertEquals(50f, first.getConclusion(), 0.01);
        // Passing the test screen's result code back makes the task screen move on to the second
        // mission.
        shadowOf(tasks).receiveResult(questions, shadowOf(test).getResultCode(), null);
        idle();
        assertEquals("Mission 2", text(tasks, R.id.title));

        // The mission center lists the missions and counts the one done.
        tasks.findViewById(R.id.mission_center).performClick();
        // The mission center is built from the intent the task screen just started.
        Activity center = Robolectric.buildActivity(MissionCenterActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) center.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        // One of the two missions is counted done.
        assertEquals("1 / 2", text(center, R.id.finish_num));
        assertEquals("2", text(center, R.id.title_content));

        // All done: the task screen shows the finish panel once; "new task" swaps it for the maker.
        MissionManager.getInstance().finishMission(missions(schedule).get(1).getIdentity(), schedule.getParams());
        Activity done = Robolectric.buildActivity(TestsTaskActivity.class, start).setup().get();
        idle();
        assertEquals(done.getString(R.string.schedule_finish_schedule_title, folder.getTitle()), text(done, R.id.summary));
        // New task replaces the finish report with the date picker. A further screen built from
        // the same intent must not show the report again, so the panel shows only once.
        done.findViewById(R.id.newTask).performClick();
        idle();
        assertNull(done.findViewById(R.id.report));
        assertTrue(done.findViewById(R.id.datePicker).isShown());
        Activity again = Robolectric.buildActivity(TestsTaskActivity.class, start).setup().get();
        idle();
        assertNull(again.findViewById(R.id.report));
    }
}
