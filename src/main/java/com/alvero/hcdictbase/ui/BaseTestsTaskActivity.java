package com.alvero.hcdictbase.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.ui.fragment.ScheduleFinishFragment;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.alvero.hcdictbase.ui.fragment.TestTaskFragment;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.query.MissionQuery;

import io.realm.Realm;

import java.lang.ref.WeakReference;

/**
 * The tests task screen: today's mission of the schedule in use (the task fragment), the schedule
 * maker when there is no schedule, or the finish fragment once every mission is done. The app's
 * subclass finds the schedule and calls startTest or showEmptyState. The task and finish fragments
 * are hosted by class name, so each is shown once the build has it; without the task fragment the
 * mission is shown as a summary line.
 */
public class BaseTestsTaskActivity extends BaseActivity implements ScheduleMakerFragment.OnScheduleMakerListener {
    private static final String TAG_TASK = "test_task_fragment";
    private static final String TAG_MAKER = "schedule_maker_fragment";
    private static final String TAG_FINISH = "schedule_finish_fragment";

    /** The screen on show, for the static calls of its fragments. */
    private static WeakReference<BaseTestsTaskActivity> current = new WeakReference<>(null);

    /** The preference key of the folder last picked for a schedule (see folderKeyOf). */
    protected String folderKey;
    protected String userDbType;
    private ProgressBar progressBar;

    /** The preference key of the folder last picked for a schedule over this database type. */
    public static String folderKeyOf(String userDbType) {
        return "test_folder_" + userDbType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);
        setContentView(R.layout.activity_tests_task);
        progressBar = findViewById(R.id.progressBar);
        userDbType = getIntent().getStringExtra("key_user_db_type");
        if (TextUtils.isEmpty(userDbType)) {
            userDbType = "cache";
        }
        folderKey = folderKeyOf(userDbType);
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /** No schedule: the maker is shown to make one. */
    public void showEmptyState() {
        showScheduleMaker();
    }

    /**
     * Shows the schedule scheduleId (kept in realm, the cache database) as the one in use: its
     * missions are fetched from the cloud first when none is stored here.
     */
    public void startTest(Realm realm, final String scheduleId) {
        TestSchedule schedule = realm.where(TestSchedule.class).equalTo("objectId", scheduleId).findFirst();
        if (schedule == null) {
            showEmptyState();
            return;
        }
        MissionQuery<Schedule.ScheduleParams> query = MissionManager.createQueryFromSchedule(schedule);
        if (MissionManager.findCurrentMission(query) != null) {
            showMission(query);
            return;
        }
        showProgress();
        CloudCallManager.getInstance().loadMissions(scheduleId, () -> {
            if (!isActivityDestroyed()) {
                hideProgress();
                showMission(query);
            }
        });
    }

    /** The finish fragment when every mission is done and it was not shown yet, else the task. */
    private void showMission(MissionQuery<Schedule.ScheduleParams> query) {
        removeFragment(TAG_MAKER);
        Schedule schedule = MissionManager.getSchedule(query);
        Mission mission = MissionManager.findCurrentMission(query);
        if (mission != null && mission.isDone() && !schedule.isFinished()) {
            Bundle args = new Bundle();
            args.putString("key_user_db_type", userDbType);
            ScheduleFinishFragment finish = new ScheduleFinishFragment();
            finish.setArguments(args);
            showFragment(finish, TAG_FINISH);
        } else {
            TestTaskFragment task = (TestTaskFragment) getSupportFragmentManager().findFragmentByTag(TAG_TASK);
            if (task == null) {
                task = new TestTaskFragment();
                task.setUserDBType(userDbType);
                showFragment(task, TAG_TASK);
            }
            // The list loads once the fragment's views exist (not yet when shown from onCreate).
            progressBar.post(task::loadData2ListView);
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.rootView, fragment, tag).commitNow();
    }

    private void removeFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNow();
        }
    }

    /** The maker (BaseApp's class) in mode 0, over whatever else is shown. */
    private void showScheduleMaker() {
        removeFragment(TAG_FINISH);
        if (getSupportFragmentManager().findFragmentByTag(TAG_MAKER) != null) {
            return;
        }
        ScheduleMakerFragment maker = ScheduleMakerFragment.newFragment(this, ScheduleMakerFragment.MODE_ADD_TASK,
                userDbType, BaseApp.getInstance().getScheduleMakerFragmentClass());
        maker.setScheduleMakerListener(this);
        showFragment(maker, TAG_MAKER);
    }

    @Override
    public void onStartMaker() {
        showProgress();
    }

    @Override
    public void onFinishMaker(String scheduleId) {
        hideProgress();
        startTest(RealmProvider.getCacheDb(true).realm, scheduleId);
    }

    @Override
    public void showLoadingView() {
        showProgress();
    }

    @Override
    public void hiddenLoadingView() {
        hideProgress();
    }

    public static void showLoading() {
        BaseTestsTaskActivity activity = current.get();
        if (activity != null) {
            activity.showProgress();
        }
    }

    public static void hideLoading() {
        BaseTestsTaskActivity activity = current.get();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    /** The task fragment's word that the mission was already done online. */
    public static void showMissionDoneAnimation() {
        BaseTestsTaskActivity activity = current.get();
        if (activity != null) {
            activity.showToast(R.string.tests_mission_done);
        }
    }

    /** The finish fragment's "close": the screen goes. */
    public static void closeTask() {
        BaseTestsTaskActivity activity = current.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /** The finish fragment's "new task": the maker is shown. */
    public static void startNewTask() {
        BaseTestsTaskActivity activity = current.get();
        if (activity != null) {
            activity.showScheduleMaker();
        }
    }
}
