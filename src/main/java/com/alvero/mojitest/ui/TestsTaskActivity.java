/*
 * Shows a list of test tasks for one user database type and lays a schedule-maker or
 * schedule-finish fragment over the root view, depending on the current mission. onCreate takes
 * the type from the intent, leaves early when no root folder id, user realm or root folder is
 * found, and then picks a branch from the mission query. Other screens reach the activity through
 * the static post methods, which send string-keyed MessageEvents on the default EventBus; these
 * arrive only while the activity is registered between onStart and onStop. The maker reports back
 * through the listener interface, and finishSchedule removes it and reloads the list.
 */
package com.alvero.mojitest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.mojitest.ui.fragment.ScheduleFinishFragment;
import com.alvero.mojitest.ui.fragment.ScheduleMakerFragment;
import com.alvero.mojitest.ui.fragment.TestTaskFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestsTaskActivity extends BaseActivity implements ScheduleMakerFragment.OnScheduleMakerListener {
    private static final String TAG = "TestsTaskActivity";

    private ProgressBar progressBar;

    /**
     * Used when the launching intent has no "key_user_db_type" extra or an empty one.
     */
    private String userDBType = "30";

    private FragmentManager fragmentManager;
    private TestTaskFragment testTaskFragment;
    private ScheduleMakerFragment scheduleMakerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tests_task_preview);

        fragmentManager = getSupportFragmentManager();
        testTaskFragment = (TestTaskFragment) fragmentManager.findFragmentById(R.id.fragment_test_task);
        progressBar = findViewById(R.id.progressBar);
        String userType = getIntent().getStringExtra("key_user_db_type");
        if (!TextUtils.isEmpty(userType)) {
            userDBType = userType;
        }
        // The list fragment comes from the layout and gets the type before the checks below, so it
        // has it even if the activity then finishes.
        testTaskFragment.setUserDBType(userDBType);

        // Each of the three lookups below ends the activity when it finds nothing, and no overlay
        // fragment is added in that case.
        String rootFolderId = PrivacyPreferences.getInstance().getRootFolderId(userDBType, 0);
        if (TextUtils.isEmpty(rootFolderId)) {
            finish();
            return;
        }
        RealmProvider.RealmHolder userDB = RealmProvider.getUserRealm(true, userDBType, rootFolderId);
        if (userDB == null) {
            finish();
            return;
        }
        com.zalveno.mojidict.core.model.Folder2 rootFolder = FileManager.getFolder(userDB.realm, rootFolderId);
        if (rootFolder == null) {
            finish();
            return;
        }
        // After recreation the field starts as null, so the maker added earlier is looked up again
        // by the tag showScheduleMaker gave it.
        if (savedInstanceState != null) {
            scheduleMakerFragment = (ScheduleMakerFragment) fragmentManager.findFragmentByTag("schedule_maker_fragment");
        }
        if (scheduleMakerFragment != null) {
            // Restored with the activity: the maker stays, with this listener, until its schedule
            // is made.
            scheduleMakerFragment.setScheduleMakerListener(this);
            return;
        }
        // Nothing in this method hides the bar again; that takes a "hidden_progress" event or
        // hiddenLoadingView.
        progressBar.setVisibility(View.VISIBLE);
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDBType);
        ScheduleRange scheduleWrapper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
        Mission current = MissionManager.findCurrentMission(missionQuery);
        // The finish screen is chosen only when a current mission exists, it is done, and the
        // schedule is not yet marked finished. For example, a done mission with a finished
        // schedule skips this branch and falls through to finishSchedule below.
        boolean isScheduleFinished = current != null && current.isDone() && !scheduleWrapper.getSchedule().isFinished();
        if (isScheduleFinished) {
            // The list is refreshed first, and the finish fragment is then added on top of it in
            // rootView.
            finishSchedule();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rootView, ScheduleFinishFragment.newFragment(userDBType), "schedule_finish_fragment");
            transaction.commit();
            return;
        }

        // With no current mission the maker is shown; otherwise the list is only refreshed.
        boolean hasCurrentMission = current != null;
        if (hasCurrentMission) {
            finishSchedule();
        } else {
            showScheduleMaker();
        }
    }

    /**
     * Swaps any finish fragment for a new maker in a single transaction. This runs from onCreate
     * and from the "show_schedule_maker" event. The field is overwritten, so back handling and
     * finishSchedule act on the newest maker.
     */
    private void showScheduleMaker() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment scheduleFinishFragment = fragmentManager.findFragmentByTag("schedule_finish_fragment");
        if (scheduleFinishFragment != null && scheduleFinishFragment.isAdded()) {
            transaction.remove(scheduleFinishFragment);
        }
        scheduleMakerFragment = ScheduleMakerFragment.newFragment(0, userDBType);
        scheduleMakerFragment.setScheduleMakerListener(this);
        transaction.add(R.id.rootView, scheduleMakerFragment, "schedule_maker_fragment");
        transaction.commit();
    }

    /**
     * The maker's removal is committed first, even as an empty transaction when none is added. The
     * mission query for this type is then refreshed before the list reloads, so the list reads
     * updated missions.
     */
    private void finishSchedule() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (scheduleMakerFragment != null && scheduleMakerFragment.isAdded()) {
            transaction.remove(scheduleMakerFragment);
        }
        transaction.commit();

        MissionManager.refreshQuery(MissionManager.createQuery(true, userDBType));
        testTaskFragment.loadData2ListView();
    }

    /**
     * Runs on the "remove_fnish_view" event and uncovers the list under the finish fragment.
     */
    private void removeFinishFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment scheduleFinishFragment = fragmentManager.findFragmentByTag("schedule_finish_fragment");
        if (scheduleFinishFragment != null && scheduleFinishFragment.isAdded()) {
            transaction.remove(scheduleFinishFragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the maker's showPrevious first. The default back behavior runs only when
        // there is no maker or showPrevious returns false.
        boolean isAvailableShowPrevious = scheduleMakerFragment != null && scheduleMakerFragment instanceof ScheduleMakerFragment;
        if (!isAvailableShowPrevious || !scheduleMakerFragment.showPrevious()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the maker keeps no reference to this destroyed activity.
        if (scheduleMakerFragment != null) {
            scheduleMakerFragment.setScheduleMakerListener(null);
        }
        super.onDestroy();
    }

    // ==================================================================================================================
    // 事件处理

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events posted while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The message string selects the action in onMessageEvent and must match its keys exactly,
     * including "remove_fnish_view" as spelled; any other string is ignored.
     */
    public static class MessageEvent {
        public final String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    /**
     * MAIN delivery runs the handler on the main thread, so views and fragments can be changed
     * even when the event was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("show_progress".equals(messageEvent.message)) {
            progressBar.setVisibility(View.VISIBLE);
        } else if ("hidden_progress".equals(messageEvent.message)) {
            progressBar.setVisibility(View.GONE);
        } else if ("show_schedule_maker".equals(messageEvent.message)) {
            showScheduleMaker();
        } else if ("remove_fnish_view".equals(messageEvent.message)) {
            removeFinishFragment();
        } else if ("update_test_word_count".equals(messageEvent.message)) {
            testTaskFragment.updateSelectedCount();
        }
    }

    /**
     * Callbacks from ScheduleMakerFragment; a finished maker ends in finishSchedule.
     */
    @Override
    public void onStartMaker() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishMaker() {
        finishSchedule();
    }

    @Override
    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * These let fragments drive this activity without holding a reference to it.
     */
    public static void postShowProgress() {
        EventBus.getDefault().post(new MessageEvent("show_progress"));
    }

    public static void postHideProgress() {
        EventBus.getDefault().post(new MessageEvent("hidden_progress"));
    }

    public static void postShowScheduleMaker() {
        EventBus.getDefault().post(new MessageEvent("show_schedule_maker"));
    }

    public static void postRemoveFinishView() {
        EventBus.getDefault().post(new MessageEvent("remove_fnish_view"));
    }

    public static void postUpdateTestWordCount() {
        EventBus.getDefault().post(new MessageEvent("update_test_word_count"));
    }

    /**
     * 启动页面
     */
    public static void start(Context context, String userDBType) {
        // The type travels as the extra that onCreate reads.
        Intent intent = new Intent(context, TestsTaskActivity.class);
        intent.putExtra("key_user_db_type", userDBType);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
