/*
 * Runs the schedule screens end to end under Robolectric against a backend reached through
 * SharedBackend. The cases are making a schedule from the home list's tests row, moving its
 * deadline from the test settings, making another from the schedule manager, switching the
 * schedule in use, and failure and recreation paths. Each test logs in a new user. folder() and
 * holding() seed that user's folders and word entries in the cache Realm with unique titles, so
 * rows can be found by their text. row() searches every shown RecyclerView under a view for a row
 * whose flattened text starts with a prefix, and pickDay() sets a screen's date picker.
 * Robolectric only records started activities, so each next screen is built from the recorded
 * intent, and back() carries results back by hand.
 */
package com.alvero.hcdictbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.alvero.hcdictbase.ui.fragment.ScheduleManagerFragment;
import com.alvero.hcdictbase.ui.fragment.TestSettingFragment;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.SharedBackend;
import com.alvero.mojitest.folder.FolderManager;
import com.alvero.mojitest.ui.MainActivity;
import com.alvero.mojitest.ui.MyTestsTaskActivity;
import com.alvero.mojitest.ui.SplashActivity;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Making a schedule from the home list, changing its deadline and switching schedules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {
    /**
     * Folders, word entries and schedules are kept here; DataCache.loadLocal reads the schedule
     * back from it.
     */
    private final Realm cache = RealmProvider.getCacheDb(true).realm;
    /**
     * Set for each test in logIn. Every seeded ItemInFolder carries it as its owner.
     */
    private String userId;

    @Before
    public void logIn() throws ParseException {
        // A new user per test means the server holds no schedules left by other tests.
        userId = SharedBackend.logInNewUser("sched").objectId;
        FolderManager.getInstance().init(RuntimeEnvironment.getApplication());
        UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);
        // This user's schedules are loaded afresh, as after a start.
        DataCache.getInstance().getPageInfo(NetApiParams.create("getMySchedules", "load_my_schedules")).loadedAt = 0;
    }

    /** A folder under the root holding this many words of the user; its title is unique. */
    private Folder2 folder(int words) {
        // Both the id and the title are random, so row() matches this folder's row alone.
        Folder2 folder = new Folder2(CommonUtils.generateRandomId(), "Folder " + CommonUtils.generateRandomId());
        cache.executeTransaction(r -> {
            r.copyToRealmOrUpdate(folder);
            // Linking the folder under the root folder makes it appear in the folder lists.
            r.copyToRealmOrUpdate(new ItemInFolder(folder.getFolderID(), ItemInFolder.TargetType.TYPE_FOLDER, Folder2.ROOT_FOLDER_ID, userId));
            for (int i = 0; i < words; i++) {
                // Word pks are "w" + index + folder id, so they are unique across folders. Only
                // the folder entries are stored here, not Wort rows.
                r.copyToRealmOrUpdate(new ItemInFolder("w" + i + folder.getFolderID(), ItemInFolder.TargetType.TYPE_WORD, folder.getFolderID(), userId));
            }
        });
        return folder;
    }

    /** A folder under the root holding child. */
    private Folder2 holding(Folder2 child) {
        Folder2 parent = folder(0);
        // The child is also still linked under the root, so it shows both at top level and inside
        // the parent.
        cache.executeTransaction(r -> r.copyToRealmOrUpdate(new ItemInFolder(child.getFolderID(),
                ItemInFolder.TargetType.TYPE_FOLDER, parent.getFolderID(), userId)));
        return parent;
    }

    private static String text(View view) {
        // Flattens a view to text. A TextView gives its text; a ViewGroup gives each child's text
        // followed by a space; any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the loop condition stops non-group views from being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    /** The row of a shown list (under root) whose text starts with start. */
    private static View row(View root, String start) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(root, lists);
        for (RecyclerView list : lists) {
            // Exact specs of 480x2000 make the list lay out as many rows as fit in 2000 px. Only
            // those rows exist as children to match.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches by prefix, so a title must start the row's text. The manager rows are
                // matched with "(" before the title.
                if (text(list.getChildAt(i)).startsWith(start)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + start);
    }

    private static void collect(View view, List<RecyclerView> lists) {
        // Only shown lists are kept, and the else-if stops the search from descending into a list
        // once it has been found.
        if (view instanceof RecyclerView && view.isShown()) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static DatePicker picker(Activity activity) {
        // Expects the DatePicker to be the first child of its container.
        return (DatePicker) ((ViewGroup) activity.findViewById(R.id.datePickerContainer)).getChildAt(0);
    }

    private static Calendar day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, and the time of day stays at the current time.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    private static void pickDay(Activity activity, int daysFromToday) {
        Calendar day = day(daysFromToday);
        // Calendar.MONTH counts from 0, which is the month form updateDate expects.
        picker(activity).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private static String summary(Activity activity) {
        return ((TextView) activity.findViewById(R.id.scheduleSummary)).getText().toString();
    }

    /** From the home list's tests row, with no schedule yet: the maker. */
    private static Activity openTests() throws InterruptedException {
        SplashActivity.splashShown = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is matched by the home_tests string from the other module's resources.
        row(main.findViewById(com.alvero.mojitest.R.id.recycleView), main.getString(com.alvero.mojitest.R.string.home_tests)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTestsTaskActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is handed to a new controller, because Robolectric does not start
        // the activity itself.
        Activity tests = Robolectric.buildActivity(MyTestsTaskActivity.class, next).setup().get();
        // The confirm button appearing shows that the maker page has been set up.
        Idle.until(() -> tests.findViewById(R.id.confirm) != null);
        return tests;
    }

    /** The task screen's title: today's mission. */
    private static TextView mission(Activity tests) {
        TextView title = tests.findViewById(R.id.title);
        // Returns a detached TextView when there is no title. isShown() is then false and the text
        // is empty, so polls need no null check.
        return title != null ? title : new TextView(tests);
    }

    /** Made from the home list over a folder of 9 words for 3 days: 3 words each, today's shown. */
    private Activity makeSchedule(Folder2 folder) throws InterruptedException {
        Activity tests = openTests();
        // Clicking the folder title picks that folder for the schedule.
        row(tests.findViewById(R.id.directoryView), folder.getTitle()).findViewById(R.id.folderTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tomorrow at the earliest: all 9 words on one day, ceil(9 x 0.66) of them tested.
        assertEquals("1 days, 9 words a day, 6 test words a day", summary(tests));
        pickDay(tests, 3);
        // 3 days gives 9 / 3 = 3 words a day, and ceil(3 x 0.66) = ceil(1.98) = 2 of them are
        // tested.
        assertEquals("3 days, 3 words a day, 2 test words a day", summary(tests));
        tests.findViewById(R.id.confirm).performClick();
        Idle.until(() -> mission(tests).isShown());
        // The maker is expected to report success with the new-schedule toast.
        assertEquals(tests.getString(R.string.new_success_toast), ShadowToast.getTextOfLatestToast());
        return tests;
    }

    @Test
    public void aScheduleIsMadeOverAStoredFolderAndTodaysMissionShown() throws InterruptedException {
        Folder2 folder = folder(9);
        // The words are counted and scheduled through a folder holding theirs.
        Folder2 parent = holding(folder);
        Activity tests = makeSchedule(parent);
        assertEquals("Mission 1", mission(tests).getText().toString());
        // The stored schedule names the child folder that holds the words, not the parent that was
        // picked.
        TestSchedule schedule = DataCache.loadLocal(cache);
        assertEquals(folder.getFolderID(), schedule.getFoldersId());
        // Today's mission carries the 3 words planned for day one.
        assertEquals(3, MissionManager.findCurrentMission(MissionManager.createQuery(true, cache, userId)).getWordIds().size());
        // Reopened, the schedule is found again over the picked folder and its mission shown.
        Activity again = Robolectric.buildActivity(MyTestsTaskActivity.class).setup().get();
        // Compares the old screen's mission title with the new screen's until the two match.
        Idle.until(() -> mission(tests).getText().toString().equals(mission(again).getText().toString()));
    }

    @Test
    public void theDeadlineIsMovedFromTheTestSettingsAndTheWordsPlannedAgain() throws InterruptedException {
        Activity tests = makeSchedule(folder(9));
        // setting_mode opens the test settings, which are built next from the recorded intent.
        tests.findViewById(R.id.setting_mode).performClick();
        TestsSettingActivity settings = Robolectric.buildActivity(TestsSettingActivity.class,
                shadowOf(tests).getNextStartedActivity()).setup().get();
        TestsFlowTest.clickPreference((TestSettingFragment) settings.getFragmentManager().findFragmentByTag("TestSettingFragment"), "regenerate_mission");
        // Regenerating asks for confirmation, and the positive button starts the maker in update
        // mode.
        TestsFlowTest.press(TestsFlowTest.dialog(), DialogInterface.BUTTON_POSITIVE);
        Activity maker = Robolectric.buildActivity(MissionScheduleMakerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Update mode counts the schedule's words not tested yet: 9, so at most 3 days.
        DatePicker picker = picker(maker);
        long tomorrow = System.currentTimeMillis() + MissionManager.ONE_DAY;
        // The earliest date is one day from now, checked within a minute.
        assertTrue(Math.abs(picker.getMinDate() - tomorrow) < 60_000);
        // The latest date is two days after the earliest, so days 1 to 3 can be picked.
        assertTrue(Math.abs(picker.getMaxDate() - tomorrow - 2 * MissionManager.ONE_DAY) < 60_000);
        pickDay(maker, 2);
        // 9 words over 2 days shows 4 a day (9 / 2 rounded down), and ceil(4 x 0.66) = ceil(2.64)
        // = 3 of them are tested.
        assertEquals("2 days, 4 words a day, 3 test words a day", summary(maker));
        maker.findViewById(R.id.confirm).performClick();
        Idle.until(maker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        assertEquals(maker.getString(R.string.update_success_toast), ShadowToast.getTextOfLatestToast());
        TestSchedule schedule = DataCache.loadLocal(cache);
        // %tF formats as year-month-day, so only the date of the deadline is compared.
        assertEquals(String.format("%tF", day(2)), String.format("%tF", schedule.getDeadline()));
        // One Mission per day of the new deadline, found by the schedule's id in the exercise
        // Realm.
        assertEquals(2, RealmProvider.getExerciseRealm(true).realm.where(Mission.class)
                .equalTo("scheduleId", schedule.getObjectId()).findAll().size());
    }

    /** Hands the started screen's result back to the screen that started it. */
    private static void back(Activity from, Activity to, Intent started) {
        // Finishing first fixes the result code. receiveResult then delivers that code with the
        // recorded intent to the starting screen's onActivityResult.
        from.finish();
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), null);
    }

    @Test
    public void aScheduleMadeInMySchedulesKeepsItsWordsWhenItsMissionsArePlannedAgain() throws Exception {
        Folder2 food = folder(7);
        cache.executeTransaction(r -> {
            for (int i = 0; i < 7; i++) {
                // The food folder's words get Wort rows spelled 食0 to 食6, so the task list can
                // show them by spelling.
                Wort word = new Wort("w" + i + food.getFolderID());
                word.setSpell("食" + i);
                r.copyToRealmOrUpdate(word);
            }
        });
        // A first schedule over another folder of 9 words comes before the one made in the
        // manager.
        Activity tests = makeSchedule(folder(9));
        tests.findViewById(R.id.setting_mode).performClick();
        Intent toSettings = shadowOf(tests).getNextStartedActivity();
        TestsSettingActivity settings = Robolectric.buildActivity(TestsSettingActivity.class, toSettings).setup().get();
        TestSettingFragment fragment = (TestSettingFragment) settings.getFragmentManager().findFragmentByTag("TestSettingFragment");
        TestsFlowTest.clickPreference(fragment, "schedule_manager");
        Intent toManager = shadowOf(settings).getNextStartedActivity();
        ScheduleManagerActivity manager = Robolectric.buildActivity(ScheduleManagerActivity.class, toManager).setup().get();
        manager.findViewById(R.id.newSchedule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMaker = shadowOf(manager).getNextStartedActivity();
        Activity maker = Robolectric.buildActivity(MissionScheduleMakerActivity.class, toMaker).setup().get();
        row(maker.findViewById(R.id.directoryView), food.getTitle()).findViewById(R.id.folderTitle).performClick();
        pickDay(maker, 2);
        maker.findViewById(R.id.confirm).performClick();
        Idle.until(maker::isFinishing);
        back(maker, manager, toMaker);
        // The results are passed back up the chain, from maker to manager and from manager to
        // settings.
        back(manager, settings, toManager);
        // The settings show the new schedule's dates.
        String dates = String.format("%tF - %tF", day(1), day(2));
        Idle.until(() -> dates.equals(String.valueOf(fragment.findPreference("schedule_manager").getSummary())));

        TestsFlowTest.clickPreference(fragment, "regenerate_mission");
        TestsFlowTest.press(TestsFlowTest.dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent toPlan = shadowOf(settings).getNextStartedActivity();
        Activity plan = Robolectric.buildActivity(MissionScheduleMakerActivity.class, toPlan).setup().get();
        pickDay(plan, 2);
        // Regenerating plans the new schedule's 7 words: 7 / 2 = 3 a day and ceil(3 x 0.66) = 2
        // tested, not the first schedule's 9.
        assertEquals("2 days, 3 words a day, 2 test words a day", summary(plan));
        plan.findViewById(R.id.confirm).performClick();
        Idle.until(plan::isFinishing);
        back(plan, settings, toPlan);
        back(settings, tests, toSettings);
        List<String> words = new ArrayList<>();
        for (Mission mission : RealmProvider.getExerciseRealm(true).realm.where(Mission.class)
                .equalTo("scheduleId", DataCache.loadLocal(cache).getObjectId()).findAll()) {
            words.addAll(mission.getWordIds());
        }
        // The missions' word ids, taken in order, must equal the food folder's item ids.
        assertEquals(FolderManager.getInstance().getItemIds(food.getFolderID()), words);
        // The task screen shows the new schedule's first mission.
        Idle.until(() -> text(tests.findViewById(R.id.recycleView)).contains("食"));
    }

    @Test
    public void theManagerListsTheSchedulesSwitchesTheOneInUseAndStartsTheMaker() throws Exception {
        Folder2 first = folder(6);
        Folder2 second = folder(6);
        // A one-element array is used because the anonymous callback cannot assign to a local int.
        final int[] made = {0};
        for (Folder2 folder : new Folder2[]{first, second}) {
            // Schedules are made directly through the cloud API, each with a deadline 3 days
            // ahead.
            CloudCallManager.getInstance().createSchedule(FolderManager.getInstance().getItemIds(folder.getFolderID()),
                    day(3).getTimeInMillis(), new CloudCallback<HashMap<String, Object>>() {
                        @Override
                        public void done(HashMap<String, Object> result, ParseException e) {
                            made[0]++;
                        }
                    });
            // count is captured as a fixed target, so each create is waited on before the next one
            // starts and the two are made in order.
            int count = made[0] + 1;
            Idle.until(() -> made[0] == count);
        }
        // key_user_db_type selects the cache Realm for the screen.
        Intent intent = new Intent().putExtra("key_user_db_type", "cache");
        ScheduleManagerActivity manager = Robolectric.buildActivity(ScheduleManagerActivity.class, intent).setup().get();
        View list = manager.findViewById(R.id.recycleView);
        Idle.until(() -> ((RecyclerView) list).getAdapter().getItemCount() == 2);
        // Newest first; the one made last is in use.
        assertTrue(text(row(list, "(" + second.getTitle())).contains(manager.getString(R.string.schedule_item_in_use)));
        // Edit mode is expected to show the use button on each row.
        manager.findViewById(R.id.schedule_edit).performClick();
        row(list, "(" + first.getTitle()).findViewById(R.id.scheduleUse).performClick();
        Idle.until(() -> first.getFolderID().equals(DataCache.loadLocal(cache).getFoldersId()));
        // The mission query is expected to follow the schedule now in use.
        assertEquals(DataCache.loadLocal(cache).getObjectId(), MissionManager.createQuery(true, cache, userId).scheduleId);

        manager.findViewById(R.id.newSchedule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent maker = shadowOf(manager).getNextStartedActivity();
        assertEquals(MissionScheduleMakerActivity.class.getName(), maker.getComponent().getClassName());
        // A schedule made from the manager starts the maker with mission_mode 0.
        assertEquals(0, maker.getIntExtra("mission_mode", -1));
        manager.finish();
        // Finishing the manager is expected to report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
    }

    @Test
    public void anEmptyFolderARefusedDeadlineAndARefusedCreationChangeNothing() throws Exception {
        Folder2 empty = folder(0);
        Folder2 full = folder(6);
        Activity tests = openTests();
        row(tests.findViewById(R.id.directoryView), empty.getTitle()).findViewById(R.id.folderTitle).performClick();
        tests.findViewById(R.id.confirm).performClick();
        // An empty folder is refused with a toast, and no schedule is made.
        assertEquals(tests.getString(R.string.schedule_error_folder_null), ShadowToast.getTextOfLatestToast());

        // The cloud does not know this schedule and answers without code 200.
        TestSchedule gone = new TestSchedule("gone" + CommonUtils.generateRandomId(), userId);
        gone.setDeadline(new Date(day(5).getTimeInMillis()));
        gone.setUsing(true);
        // Saved locally as the schedule in use, so the update mode below acts on it.
        DataCache.saveSchedule(gone, cache);
        Intent intent = new Intent().putExtra("mission_mode", ScheduleMakerFragment.MODE_UPDATE_TASK).putExtra("key_user_db_type", "cache");
        Activity maker = Robolectric.buildActivity(MissionScheduleMakerActivity.class, intent).setup().get();
        pickDay(maker, 2);
        maker.findViewById(R.id.confirm).performClick();
        Idle.until(maker::isFinishing);
        assertEquals(maker.getString(R.string.update_fail_toast), ShadowToast.getTextOfLatestToast());
        // The refused update leaves the local deadline at 5 days ahead.
        assertEquals(String.format("%tF", day(5)), String.format("%tF", DataCache.loadLocal(cache).getDeadline()));

        // Signed out, the cloud refuses to make one.
        ParseUser.logOut();
        // Reuses the task screen opened earlier, which is still alive.
        row(tests.findViewById(R.id.directoryView), full.getTitle()).findViewById(R.id.folderTitle).performClick();
        tests.findViewById(R.id.confirm).performClick();
        Idle.until(() -> tests.getString(R.string.new_fail_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFolderOpenedAndLeftAtOnceShowsTheFoldersAgain() throws InterruptedException {
        Folder2 parent = holding(folder(6));
        ViewGroup directory = openTests().findViewById(R.id.directoryView);
        // folderNext opens the parent's contents as a new page inside the directory view.
        row(directory, parent.getTitle()).findViewById(R.id.folderNext).performClick();
        // Back on the page slid in, before its 230 ms slide has ended.
        directory.getChildAt(directory.getChildCount() - 1).findViewById(R.id.back).performClick();
        // Idling for one second runs well past the slide, so any leftover animation work has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // row() throws if the parent's row is missing, so this line is the assertion.
        row(directory, parent.getTitle());
    }

    @Test
    public void recreatedScreensKeepTheirOneFragmentAndAPullReloadsMySchedulesNoLongerFresh() throws Exception {
        Folder2 food = folder(6);
        Intent intent = new Intent().putExtra("key_user_db_type", "cache");
        // Rotated, the maker goes on alone and its screen hears it finish.
        MissionScheduleMakerActivity maker = Robolectric.buildActivity(MissionScheduleMakerActivity.class, intent).setup().recreate().get();
        // After the recreation the maker holds only one fragment, its restored page.
        assertEquals(1, maker.getSupportFragmentManager().getFragments().size());
        row(maker.findViewById(R.id.directoryView), food.getTitle()).findViewById(R.id.folderTitle).performClick();
        pickDay(maker, 2);
        maker.findViewById(R.id.confirm).performClick();
        Idle.until(maker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());

        ScheduleManagerActivity manager = Robolectric.buildActivity(ScheduleManagerActivity.class, intent).setup().recreate().get();
        assertEquals(1, manager.getSupportFragmentManager().getFragments().size());
        ScheduleManagerFragment fragment = (ScheduleManagerFragment) manager.getSupportFragmentManager().getFragments().get(0);
        PageInfo info = DataCache.getInstance().getPageInfo(NetApiParams.create("getMySchedules", "load_my_schedules"));
        // loadedAt was set to 0 in logIn, so a value above 0 marks the load done by this screen.
        Idle.until(() -> info.loadedAt > 0);
        // Ten minutes on, a pull loads the list again and ends.
        info.loadedAt -= PageInfo.FRESH_TIME + 1;
        // A copy is taken because the lambda needs an effectively final value.
        long stale = info.loadedAt;
        SwipeRefreshLayout pull = manager.findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true);
        fragment.refresh();
        // Both conditions must hold: the list was loaded again, and the spinner set above was
        // turned off.
        Idle.until(Duration.ofMillis(100), () -> info.loadedAt > stale && !pull.isRefreshing());
        // Hands an OK result to the fragment as if the maker had returned. The manager is then
        // expected to report OK when it finishes.
        fragment.onActivityResult(100, Activity.RESULT_OK, null);
        manager.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());

        TestsSettingActivity settings = Robolectric.buildActivity(TestsSettingActivity.class, intent).setup().recreate().get();
        // Past the lifecycle's own fragment, the one restored settings page.
        List<android.app.Fragment> pages = settings.getFragmentManager().getFragments();
        // Keeps only the TestSettingFragment pages in the list.
        pages.removeIf(f -> !(f instanceof TestSettingFragment));
        assertEquals(1, pages.size());
        // Handing the page an OK result is expected to make the settings screen report OK when it
        // finishes.
        pages.get(0).onActivityResult(100, Activity.RESULT_OK, null);
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
