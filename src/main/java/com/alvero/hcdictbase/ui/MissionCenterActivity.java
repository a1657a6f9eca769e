/*
 * Shows the signed-in user's mission list and two progress bars: finished missions, and days left
 * before the schedule's deadline. onCreate builds a MissionQuery from the cache Realm and wraps
 * its schedule in a ScheduleRange. The adapter, the cloud request and DataCache.loadSchedule all
 * get that holder's mission list. loadMissions and refreshMissions request missions through
 * CloudCallManager and pass the result to DataCache, whose callbacks redraw everything through
 * refreshViews. While the screen is started, a posted MissionUpdateEvent closes it with RESULT_OK,
 * and going back with no unfinished missions asks first in a dialog.
 */
package com.alvero.hcdictbase.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.util.AnimationCanceller;
import com.alvero.hcbase.util.ProgressColors;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.MissionAdapter;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.MissionProgress;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseException;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionCenterActivity extends BaseActivity {
    private static final String TAG = "MissionCenterActivity";
    //region Share Fields
    public static boolean exitConfirmed = false;
    //endregion

    private MojiToolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private TextView titleContent;
    private TextView finishNum;
    private NumberProgressBar finishProgressBar;
    private TextView limitTime;
    private NumberProgressBar limitProgressBar;


    private MissionAdapter missionAdapter;
    private ValueAnimator finishAnimator;
    private ValueAnimator limitAnimator;

    private View rootView;

    /**
     * Built from the schedule of missionQuery. It supplies the mission list that the adapter and
     * both cloud requests share, the schedule data for the MissionProgress counts, and the day
     * totals for the deadline bar.
     */
    private ScheduleRange scheduleHolder;
    private MissionQuery<Schedule.ScheduleParams> missionQuery;
    /**
     * Set by the start callback of loadMissions and cleared 200 ms after its load finishes. The
     * swipe listener skips refreshMissions while it is true, so two loads do not overlap.
     */
    private boolean isRefreshing = false;
    /**
     * Stays empty unless the launching intent carries a non-empty "key_user_db_type" extra.
     */
    private String userDbType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be registered under this key before any getTheme call with the same key,
        // here and in initToolbar.
        UiHelper.getInstance().register("test_page_theme", new PageThemeKey(), PageThemeKey.class);
        setContentView(AppResources.LayoutRes.activity_mission_center);
        rootView = findViewById(AppResources.IdRes.rootView);
        rootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackgroundDrawable());
        String userDbTypeSaved = getIntent().getStringExtra("key_user_db_type");
        if(!TextUtils.isEmpty(userDbTypeSaved)){
            userDbType = userDbTypeSaved;
        }
        // missionQuery and scheduleHolder must exist before initRecyclerView, because the
        // adapter is built from their mission list and schedule data.
        missionQuery = MissionManager.createQuery(true, RealmProvider.getCacheDb(true).realm, AccountManager.getInstance().getUserId());
        scheduleHolder = new ScheduleRange(MissionManager.getSchedule(missionQuery));
        //init
        initToolbar();
        initStatsViews();
        initRecyclerView();
        //loadData
        loadMissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a posted update event closes this screen
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws counts and bars on every return to the screen, so progress made in other screens
        // shows up here. On first open this runs right after onCreate starts loading.
        refreshViews();
    }

    private void initToolbar() {
        toolbar = findViewById(AppResources.IdRes.toolbar);
        setupToolbar(toolbar);
        // The back arrow goes through onBackPressed, so it gets the same finished-missions dialog
        // as the system back key.
        toolbar.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setToolbarTitle(getString(AppResources.StringRes.mission_center_title));
        titleContent = findViewById(AppResources.IdRes.title_content);
        titleContent.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTextColor());
        TextView titleContentLeft = findViewById(AppResources.IdRes.title_content_left);
        TextView titleContentRight = findViewById(AppResources.IdRes.title_content_right);
        titleContentLeft.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTextColor());
        titleContentRight.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTextColor());
    }

    private void initStatsViews() {
        finishNum = findViewById(AppResources.IdRes.finish_num);
        finishProgressBar = findViewById(AppResources.IdRes.number_progress_bar_finish);
        limitTime = findViewById(AppResources.IdRes.limit_time);
        limitProgressBar = findViewById(AppResources.IdRes.number_progress_bar_limit);
    }

    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(AppResources.IdRes.swipeRefreshLayout);
        recyclerView = findViewById(AppResources.IdRes.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list instance that later requests pass to CloudCallManager
        // and DataCache.
        missionAdapter = new MissionAdapter(this, scheduleHolder.getMissionList(), missionQuery, scheduleHolder.getScheduleData());
        recyclerView.setAdapter(missionAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while the opening load is still running is ignored.
                if (!isRefreshing) {
                    refreshMissions();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only when the adapter is not already loading, the list is
                // not scrolling upward, and the last data row is visible. Example: with 15 rows,
                // last visible position 14 equals 15 - 1, so loadMore runs.
                if (!missionAdapter.isLoadingMore() && dy >= 0) {
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    if (lastVisibleItem == missionAdapter.getDataCount() - 1) {
                        missionAdapter.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Requests only when DataCache reports the page info for this key as valid. It asks for page 1
     * with a page size of 15 and passes that same 15 to loadSchedule.
     */
    private void loadMissions(){
        TestSchedule userLastSchedule = ScheduleLoader.getTestSchedule(RealmProvider.getCacheDb(true).realm, AccountManager.getInstance().getUserId());
        // The request key pairs the method name with the object id of the user's last test
        // schedule, or with "" when the user has none.
        final NetApiParams params = NetApiParams.create("getMyMissions", userLastSchedule!=null?userLastSchedule.getObjectId():"");
        PageInfo reqIndexInfo = DataCache.getInstance().getPageInfo(params);
        boolean needLoad = reqIndexInfo.isValid();
        if (needLoad) {
            CloudCallManager.getInstance().request(scheduleHolder.getMissionList(), new CloudCallback() {
                @Override
                public void done(Object result, ParseException error) {
                    // Both done overloads end in handleResult, so success and failure take one
                    // path through DataCache.
                    handleResult((HashMap<String, Object>)result,error);
                }

                @Override
                public void done(Object result, Throwable error) {
                    handleResult((HashMap<String, Object>)result,(ParseException)error);
                }

                @Override
                public void onStart() {
                    // Cloud and cache callbacks can arrive after the screen is destroyed. Each
                    // checks isDestroyed and stops before showing toasts or touching views.
                    if (isDestroyed()) {
                        return;
                    }
                    showToast(getString(AppResources.StringRes.start_load_toast));
                }

                public void handleResult(HashMap<String, Object> data, ParseException error) {
                    // DataCache takes the cloud data into the cache and the shared mission list.
                    // It reports back through three callbacks: start, load done and remove done.
                    DataCache.getInstance().loadSchedule(params, scheduleHolder.getMissionList(), 15, data, new DataCache.CacheCallback() {

                        @Override
                        public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (success) {
                                showToast(getString(AppResources.StringRes.load_success_toast));
                            } else {
                                showToast(getString(AppResources.StringRes.load_fail_toast));
                            }
                            //延迟刷新
                            swipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshViews();
                                    isRefreshing = false;
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 200);
                        }

                        @Override
                        public void onCacheDBRemoveDone(PageInfo pageInfo) {
                            if (isDestroyed()) {
                                return;
                            }
                            refreshViews();
                        }

                        @Override
                        public void onCacheDBScheduleStart() {
                            if (isDestroyed()) {
                                return;
                            }
                            // The flag and spinner are set here too when the load did not start
                            // from a swipe, such as the first load from onCreate.
                            isRefreshing = true;
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }, 1, 15);
        }
    }

    /**
     * 会拉取云端数据
     */
    public void refreshMissions() {
        // Builds the same request key as loadMissions, so both methods look up the same cached
        // page info.
        TestSchedule userLastSchedule = ScheduleLoader.getTestSchedule(RealmProvider.getCacheDb(true).realm, AccountManager.getInstance().getUserId());
        final NetApiParams params = NetApiParams.create("getMyMissions", userLastSchedule!=null?userLastSchedule.getObjectId():"");
        final PageInfo reqIndexInfo = DataCache.getInstance().getPageInfo(params);
        // A list not loaded yet or no longer fresh is loaded as on opening, which ends the pull.
        if (reqIndexInfo.isValid()) {
            loadMissions();
            return;
        }

        // 先做一次清理，旧的清空
        missionAdapter.clearData();

        // Asks again for page 1, using the page size stored in the cached page info rather than a
        // fixed 15. The adapter's data has been cleared just before this.
        CloudCallManager.getInstance().request(scheduleHolder.getMissionList(), new CloudCallback() {
            @Override
            public void done(Object result, ParseException error) {
                handleResult((HashMap<String, Object>)result,error);
            }

            @Override
            public void done(Object result, Throwable error) {
                handleResult((HashMap<String, Object>)result,(ParseException)error);
            }

            @Override
            public void onStart() {
                if (isDestroyed()) {
                    return;
                }
                showToast(getString(AppResources.StringRes.start_load_toast));
            }

            public void handleResult(HashMap<String, Object> data, ParseException error) {
                // The cached page size is also passed to loadSchedule, so the request and the
                // cache agree on how many rows a page holds.
                DataCache.getInstance().loadSchedule(params, scheduleHolder.getMissionList(), reqIndexInfo.pageSize, data, new DataCache.CacheCallback() {

                    @Override
                    public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (success) {
                            showToast(getString(AppResources.StringRes.load_success_toast));
                        } else {
                            showToast(getString(AppResources.StringRes.load_fail_toast));
                        }
                        //延迟刷新
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshViews();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 200);
                    }

                    @Override
                    public void onCacheDBRemoveDone(PageInfo pageInfo) {
                        if (isDestroyed()) {
                            return;
                        }
                        refreshViews();
                    }

                    @Override
                    public void onCacheDBScheduleStart() {
                        if (isDestroyed()) {
                            return;
                        }
                    }
                });
            }
        }, 1, reqIndexInfo.pageSize);
    }

    /**
     * Every call reads the counts fresh from MissionProgress and restarts both bars from zero. The
     * title shows MissionProgress's current count.
     */
    private void refreshViews() {
        titleContent.setText(String.valueOf(MissionProgress.getCurrentCount(missionQuery, scheduleHolder.getScheduleData())));
        updateFinishProgress();
        updateLimitProgress();
        if (missionAdapter != null) {
            missionAdapter.refreshData();
        }
    }

    private void updateLimitProgress() {
        int totalDays = scheduleHolder.getTotalDays();
        int remainDay = scheduleHolder.getRemainingDays();
        // Fills the empty part of the bar with white. The filled part is colored by how the
        // deadline stands.
        limitProgressBar.setUnreachedBarColor(Color.WHITE);
        // Zero or more days left shows the time-left text in the on-track color. A negative value
        // means the deadline has passed: the delay text shows its absolute value in the behind
        // color, so -3 displays as 3.
        if (remainDay >= 0) {
            limitTime.setText(getString(AppResources.StringRes.mission_center_finish_time_left, remainDay));
            limitProgressBar.setReachedBarColor((int) ProgressColors.ON_TRACK);
        } else {
            limitTime.setText(getString(AppResources.StringRes.mission_center_finish_time_delay, Math.abs(remainDay)));
            limitProgressBar.setReachedBarColor((int) ProgressColors.BEHIND);
        }
        // No total days would give a zero max, so a fixed max of 50 with zero progress is shown
        // instead.
        if(totalDays <= 0){
            limitProgressBar.setMax(50);
            limitProgressBar.setProgress(0);
        }else {
            // Both sides are scaled by 50 so the int animator steps through 50 values per day
            // instead of jumping whole days. Example: totalDays 4, remainDay 2 gives max 200 and
            // progress 200 - 100 = 100 (half). A negative remainDay fills the bar to 200.
            int totalDaysScale = totalDays * 50;
            int remainDayScale = remainDay * 50;
            limitProgressBar.setMax(totalDaysScale);
            limitProgressBar.setProgress(0);
            int progress = remainDayScale >= 0 ? totalDaysScale - remainDayScale : totalDaysScale;
            // Stops any running bar animation first, so two animators never write progress during
            // repeated refreshes.
            AnimationCanceller.cancel(limitAnimator);
            limitAnimator = ValueAnimator.ofInt(0, progress);
            limitAnimator.setDuration(500);
            limitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();

                    limitProgressBar.setProgress(currentValue);
                }
            });
            // The bar stays at 0 for 500 ms after setProgress(0), then fills over the next 500 ms.
            limitAnimator.setStartDelay(500);
            limitAnimator.start();
        }

    }

    private void updateFinishProgress() {
        // Counts come from the same query and schedule data as the title and the back-button
        // check.
        int total = MissionProgress.getTotalCount(missionQuery, scheduleHolder.getScheduleData());
        int finish = MissionProgress.getFinishedCount(missionQuery, scheduleHolder.getScheduleData());
        // A negative finished count is shown and scaled as 0. The total is shown unchanged.
        if(finish <= 0){
            finish = 0;
        }
        finishNum.setText(StringUtils.format("%d / %d", finish, total));
        finishProgressBar.setReachedBarColor(Color.parseColor("#48C4F9"));
        finishProgressBar.setUnreachedBarColor(Color.WHITE);
        // With no missions, the bar gets a max of 50 and no progress, so it never has a zero max.
        if(total <= 0){
            finishProgressBar.setMax(50);
            finishProgressBar.setProgress(0);
        }else {
            // Scaled by 50 like the deadline bar. Example: 3 of 12 finished gives a max of 600 and
            // an animation to 150, a quarter.
            int finishProgress = finish * 50;
            int allProgress = total * 50;
            finishProgressBar.setMax(allProgress);
            finishProgressBar.setProgress(0);
            // With nothing finished, the bar is left at 0 and no animator starts.
            if(finishProgress <= 0){
                finishProgressBar.setProgress(0);
            }else {
                AnimationCanceller.cancel(finishAnimator);
                finishAnimator = ValueAnimator.ofInt(0, finishProgress);
                finishAnimator.setDuration(500);
                finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (Integer) animation.getAnimatedValue();
                        finishProgressBar.setProgress(currentValue);
                    }
                });
                finishAnimator.setStartDelay(500);
                finishAnimator.start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Both animators are cancelled before the view is torn down, so their update listeners
        // stop setting progress on the bars.
        AnimationCanceller.cancel(finishAnimator);
        AnimationCanceller.cancel(limitAnimator);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
    //region Event Handler
    public static void postMissionUpdate() {
        EventBus.getDefault().post(new MissionUpdateEvent("update_mission"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionUpdateEvent event) {
        // Events with any other message are ignored.
        if ("update_mission".equals(event.message)) {
            setResult(RESULT_OK);
            finish();
        }

    }
    //endregion

    @Override
    public void onBackPressed() {
        // Plain back happens only when at least one mission exists and fewer are finished than
        // exist. No missions, or all finished (finish >= total), opens the dialog. Example: total
        // 0 gives the dialog even though nothing is finished.
        int total = MissionProgress.getTotalCount(missionQuery, scheduleHolder.getScheduleData());
        int finish = MissionProgress.getFinishedCount(missionQuery, scheduleHolder.getScheduleData());
        if (total != 0 && total > finish) {
            super.onBackPressed();
        } else {
            UiHelper.createDialogBuilder(this)
                    .setTitle(AppResources.StringRes.mission_center_load_next_mission_dialog_title)
                    .setMessage(AppResources.StringRes.mission_center_load_next_mission_dialog_summary)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming records the choice in the static flag and returns
                            // RESULT_OK, telling the caller that the user accepted leaving once no
                            // missions are left.
                            exitConfirmed = true;
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls BaseActivity's onBackPressed directly, skipping this override so the
                    // dialog does not open again.
                    MissionCenterActivity.super.onBackPressed();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog without a button leaves the same way as the cancel
                    // button.
                    MissionCenterActivity.super.onBackPressed();
                }
            }).show();
        }
    }

    /**
     * Posted through EventBus by postMissionUpdate. Only the message "update_mission" makes the
     * screen act.
     */
    public static class MissionUpdateEvent {
        public final String message;

        public MissionUpdateEvent(String message) {
            this.message = message;
        }
    }
}
