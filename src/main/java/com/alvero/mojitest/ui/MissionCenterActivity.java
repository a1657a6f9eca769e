/*
 * Shows the current mission schedule for one user database: a scrollable mission list, the current
 * count in the title, and two animated bars, one for finished over total missions and one for used
 * days of the schedule's time limit. onCreate builds a MissionQuery and a ScheduleRange once, and
 * the recycler view, the stats and the bars all read through these two fields. Between onStart and
 * onStop the activity listens on EventBus, and an update event closes it with RESULT_OK. A bar's
 * old animator is cancelled before a new one is created, and onDestroy cancels both.
 */
package com.alvero.mojitest.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.util.AnimationCanceller;
import com.alvero.hcbase.util.ProgressColors;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.adapter.MissionAdapter;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.MissionProgress;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionCenterActivity extends BaseActivity {

    /**
     * Also returned as the page name by getPageName.
     */
    private static final String TAG = "MissionCenterActivity";

    private NumberProgressBar finishProgressBar;
    private TextView finishNumView;

    private NumberProgressBar limitProgressBar;
    private TextView limitTimeView;

    private MissionAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Starts as "" rather than null and is replaced only by a non-empty extra. A missing or empty
     * extra therefore still passes a non-null type to MissionManager.
     */
    private String userDbType = "";
    /**
     * Both fields are set in onCreate before any init or refresh method runs; the adapter, the
     * delayed scroll and both bars read the same schedule through them.
     */
    private MissionQuery<Schedule.ScheduleParams> missionQuery;
    private ScheduleRange scheduleHelper;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView titleContentView;

    /**
     * Kept in fields so a new run can cancel the previous one and onDestroy can stop both.
     */
    private ValueAnimator finishAnimator;
    private ValueAnimator limitAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_center);
        String type = getIntent().getStringExtra("key_user_db_type");
        if (!TextUtils.isEmpty(type)) {
            userDbType = type;
        }
        // The query must exist before ScheduleRange wraps its schedule, and both must exist before
        // the init and refresh calls below.
        missionQuery = MissionManager.createQuery(true, userDbType);
        scheduleHelper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
        initToolbar();
        initProgressViews();
        initRecyclerView();
        // refreshStats runs last because it writes into the views that initToolbar and
        // initProgressViews look up.
        refreshStats();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.mission_center_title);
        titleContentView = findViewById(R.id.title_content);
    }

    private void initProgressViews() {
        finishNumView = findViewById(R.id.finish_num);
        finishProgressBar = findViewById(R.id.number_progress_bar_finish);
        limitTimeView = findViewById(R.id.limit_time);
        limitProgressBar = findViewById(R.id.number_progress_bar_limit);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionAdapter(this, getMissions(), missionQuery, scheduleHelper.getSchedule());
        recyclerView.setAdapter(adapter);

        // The scroll runs 500 ms later on the UI thread and targets the current count minus one;
        // with a count of 3 the list moves to position 2.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(MissionProgress.getCurrentCount(missionQuery, scheduleHelper.getSchedule()) - 1);
            }
        }, 500L);
    }

    private List<Mission> getMissions() {
        return scheduleHelper.getMissionList();
    }

    private void refreshStats() {
        // The title content shows the same current count that the delayed scroll uses.
        titleContentView.setText(String.valueOf(MissionProgress.getCurrentCount(missionQuery, scheduleHelper.getSchedule())));
        updateFinishProgress();
        updateLimitProgress();
    }

    /**
     * Shows how much of the time limit is used, with both day counts scaled by 50. Example: 10
     * total days with 4 left gives max 500 and an animation to 500 - 200 = 300, a bar 60 percent
     * full. With 3 days overdue, left is -3, curProgress is -150, so the target stays 500 and the
     * bar fills completely in the BEHIND color.
     */
    private void updateLimitProgress() {
        int limitDays = scheduleHelper.getTotalDays();
        int leftDays = scheduleHelper.getRemainingDays();
        limitProgressBar.setUnreachedBarColor(Color.WHITE);
        // Zero days left still counts as on track and uses the time-left text; only negative
        // values get the delay text, with the day count made positive.
        if (leftDays >= 0) {
            limitTimeView.setText(getString(R.string.mission_center_finish_time_left, leftDays));
            limitProgressBar.setReachedBarColor((int) ProgressColors.ON_TRACK);
        } else {
            limitTimeView.setText(getString(R.string.mission_center_finish_time_delay, Math.abs(leftDays)));
            limitProgressBar.setReachedBarColor((int) ProgressColors.BEHIND);
        }
        // A day total of zero or less has nothing to scale, so the bar stays empty at max 50 and
        // no animator is created.
        if (limitDays <= 0) {
            limitProgressBar.setMax(50);
            limitProgressBar.setProgress(0);
        } else {
            int targetProgress = limitDays * 50;
            int curProgress = leftDays * 50;
            limitProgressBar.setMax(targetProgress);
            // Reset to 0 so the animation grows from empty instead of starting at an old value.
            limitProgressBar.setProgress(0);

            int animatorTarget = targetProgress;
            if (curProgress >= 0) {
                animatorTarget = targetProgress - curProgress;
            }
            // The earlier animator is cancelled so two listeners never write to the same bar.
            AnimationCanceller.cancel(limitAnimator);
            limitAnimator = ValueAnimator.ofInt(0, animatorTarget);
            limitAnimator.setDuration(500L);
            limitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int v = (Integer) animation.getAnimatedValue();
                    limitProgressBar.setProgress(v);
                }
            });
            // Both bars wait 500 ms before animating and then run for 500 ms.
            limitAnimator.setStartDelay(500L);
            limitAnimator.start();
        }
    }

    /**
     * Fills the finish bar with finished over total missions, scaled by 50 like the limit bar: 3
     * of 8 gives max 400 and an animation from 0 to 150. A total of zero or less leaves an empty
     * bar at max 50. Zero finished leaves progress at 0 and starts no animator.
     */
    private void updateFinishProgress() {
        int finishNum = MissionProgress.getFinishedCount(missionQuery, scheduleHelper.getSchedule());
        int allNum = MissionProgress.getTotalCount(missionQuery, scheduleHelper.getSchedule());
        finishNumView.setText(StringUtils.format("%d / %d", finishNum, allNum));
        finishProgressBar.setReachedBarColor(Color.parseColor("#48C4F9"));
        finishProgressBar.setUnreachedBarColor(Color.WHITE);
        if (allNum <= 0) {
            finishProgressBar.setMax(50);
            finishProgressBar.setProgress(0);
        } else {

            int curProgress = finishNum * 50;
            int allProgress = allNum * 50;
            finishProgressBar.setMax(allProgress);
            finishProgressBar.setProgress(0);
            if (curProgress <= 0) {
                finishProgressBar.setProgress(0);
            } else {
                AnimationCanceller.cancel(finishAnimator);
                finishAnimator = ValueAnimator.ofInt(0, curProgress);
                finishAnimator.setDuration(500L);
                finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int v = (Integer) animation.getAnimatedValue();
                        finishProgressBar.setProgress(v);
                    }
                });
                finishAnimator.setStartDelay(500L);
                finishAnimator.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both animators are stopped before teardown, since their listeners write into this
        // activity's progress bars.
        AnimationCanceller.cancel(finishAnimator);
        AnimationCanceller.cancel(limitAnimator);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, and only while the activity is between onStart and onStop. Any
     * value other than update_mission is ignored; a match sets RESULT_OK for the caller and closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionCenterEvent event) {
        if ("update_mission".equals(event.value)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Posts on the default bus, so only instances registered at that moment, that is, started
     * ones, receive it and close.
     */
    public static void postUpdateEvent() {
        EventBus.getDefault().post(new MissionCenterEvent("update_mission"));
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Event carrying a single string; onMessageEvent compares it with update_mission.
     */
    public static class MissionCenterEvent {
        public final String value;

        public MissionCenterEvent(String value) {
            this.value = value;
        }
    }
}
