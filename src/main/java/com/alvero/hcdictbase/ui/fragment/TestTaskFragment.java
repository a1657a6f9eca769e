/*
 * Shows the current test mission's words in a list and drives tests from that list. After the view
 * is created, updateList reads the current mission from the user Realm and hands its identity to
 * TestTaskAdapter. When there is no mission, or a finished one was confirmed in
 * MissionCenterActivity, loadNextMission fetches the next schedule through CloudCallManager, saves
 * it with DataCache and then loads the new current mission. Bottom-bar clicks can hide words, open
 * a filter picker, settings or the mission center, or enter an editor mode in which words are
 * selected, deleted or tested; starting a test generates questions with QuestionGenerator and
 * opens TestQuestionActivity. The title depends on curMissionName and the adapter's word count, so
 * updateTitle runs after each mission load.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.TestTaskAdapter;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.hcdictbase.ui.MissionCenterActivity;
import com.alvero.hcdictbase.ui.TestQuestionActivity;
import com.alvero.hcdictbase.ui.TestsSettingActivity;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.FilterSettings;
import com.alvero.mojidict.exercise.MissionFinder;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.MissionStats;
import com.alvero.mojidict.exercise.QuestionGenerator;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseException;
import com.shawnlin.numberpicker.NumberPicker;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestTaskFragment extends BaseCompatFragment implements View.OnClickListener, TestTaskAdapter.Host {

    /**
     * Its icon switches between the hidden and shown drawables to match the adapter's hidden state
     * after each toggle.
     */
    private ImageView mVisibleView;
    private ImageView mFilterView;

    private View mRootView;

    /**
     * Editor-mode action buttons; toggleEditorMode slides delete and select-all apart or back
     * together horizontally.
     */
    private View mActionDelete;
    private View mActionSelectAll;
    private View mActionTest;

    private TextView mSelectTextView;
    /**
     * Badge with the number of selected words; it is visible only in editor mode with at least one
     * word selected.
     */
    private TextView mTestWordCountView;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TestTaskAdapter mAdapter;
    private TextView mTitleView;
    private TextView mTitleContentView;
    private ImageView mSettingView;
    private ImageView mMissionView;
    private ImageView mChooseView;
    private Toolbar mToolBar;

    /**
     * Pending value of the filter dialog, written by the picker and saved only when the dialog's
     * OK button is pressed.
     */
    private int mFilterValue;
    /**
     * Kept so a running slide can be cancelled before a new one starts; otherwise two animators
     * would both set the buttons' translation.
     */
    private ValueAnimator mActionAnimator;
    /**
     * Read once when the fragment is constructed; loadTheme paints the bottom bar and its icons
     * from it.
     */
    private Theme currentTheme = UiHelper.getInstance().getCurrentTheme();

    /**
     * Request codes that onActivityResult uses to choose how to reload after each started activity
     * returns.
     */
    private static final int REQUEST_MISSION_CODE = 0;
    private static final int REQUEST_SETTING_CODE = 1;
    private static final int REQUEST_TEST_QUESTION_CODE = 2;
    /**
     * Range of the filter picker, inclusive, so the stored filter value can be set to anything
     * from 60 to 100.
     */
    private static final int NUMBER_PICKER_MIN_VALUE = 60;
    private static final int NUMBER_PICKER_MAX_VALUE = 100;
    private static final int NUMBER_PICKER_WHEEL_COUNT = 5;

    /**
     * Gap in dp that is kept from the screen centre when half the screen width is smaller than the
     * full slide distance.
     */
    private static final int ACTION_BUTTON_MIN_PADDING = 10; //最小间距10dp
    /**
     * Slide distance in dp for each side button when editor mode is entered, capped by the screen
     * width in toggleEditorMode.
     */
    private static final int ACTION_BUTTON_TRANSLATE_DISTANCE = 100;
    private static final long ACTION_BUTTON_ANIM_DURATION = 300;

    /**
     * Fraction of the row animation's length between the start of one row and the next, as
     * LayoutAnimationController uses it.
     */
    private static final float LAYOUT_ANIM_DELAY = 0.25f;
    /**
     * Time the list waits before the loading view is hidden and rows start sliding in.
     */
    private static final long LAYOUT_ANIM_DELAY_TIME = 200;//200毫秒
    /**
     * Passed to the settings, mission center and question activities under the extra
     * "key_user_db_type", so set it before any of them is opened.
     */
    private String userDBType;
    private View bottomToolBar;
    /**
     * One-based number of the shown mission, used in the title; it stays "0" until a mission has
     * been loaded.
     */
    private String curMissionName = "0";

    public void setUserDBType(String userDBType) {
        this.userDBType = userDBType;
    }

    public String getUserDBType() {
        return userDBType;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building views, dialogs, toasts and intents in the code below.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the layout file are not
        // applied here.
        mRootView = inflater.inflate(AppResources.LayoutRes.fragment_tests_task, null);
        mRootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getDrawable());
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initTitleView calls updateTitle before initRecycleView creates mAdapter,
        // which is why updateTitle counts 0 words while the adapter is null.
        initTitleView(view);
        initBottomView(view);
        initRecycleView(view);
        initFAB(view);
    }

    /**
     * Wires the editor-mode action buttons and the selection badge to this fragment's onClick.
     */
    private void initFAB(View view) {
        mActionDelete = view.findViewById(AppResources.IdRes.tests_action_delete);
        mActionSelectAll = view.findViewById(AppResources.IdRes.tests_action_select_all);
        mSelectTextView = view.findViewById(AppResources.IdRes.tv_tests_action_select_all);
        mActionTest = view.findViewById(AppResources.IdRes.tests_action_test);

        mTestWordCountView = view.findViewById(AppResources.IdRes.test_count);

        mActionDelete.setOnClickListener(this);
        mActionSelectAll.setOnClickListener(this);
        mActionTest.setOnClickListener(this);
    }

    /**
     * Wires the bottom bar items; each click goes through onClick, which matches on the view id.
     */
    private void initBottomView(View view) {
        bottomToolBar = view.findViewById(AppResources.IdRes.bottom_bar);
        mVisibleView = view.findViewById(AppResources.IdRes.visible_mode);
        mFilterView = view.findViewById(AppResources.IdRes.filter_mode);
        mSettingView = view.findViewById(AppResources.IdRes.setting_mode);
        mMissionView = view.findViewById(AppResources.IdRes.mission_center);
        mChooseView = view.findViewById(AppResources.IdRes.choose);

        mVisibleView.setOnClickListener(this);
        mFilterView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mMissionView.setOnClickListener(this);
        mChooseView.setOnClickListener(this);
    }

    private void initTitleView(View view) {
        mTitleView = view.findViewById(AppResources.IdRes.title);
        mTitleContentView = view.findViewById(AppResources.IdRes.title_content);
        mToolBar = view.findViewById(AppResources.IdRes.toolbar);
        initDefaultToolBar(mToolBar);
        // The toolbar is made transparent so the themed page background shows through; the back
        // icon is white in night mode and black otherwise.
        mToolBar.setBackgroundResource(android.R.color.transparent);
        mToolBar.setNavigationIcon(UiHelper.isNightMode()
                ? AppResources.DrawableRes.ic_hc_nav_back_white : AppResources.DrawableRes.ic_hc_nav_back_black);
        updateTitle();
    }

    /**
     * Full reload used on first display and after the mission center or settings return: it shows
     * the loading view, lets updateList load the current mission, then plays the slide-in
     * animation. Only the branch that reuses the current mission calls the callback;
     * loadNextMission manages the loading view itself.
     */
    public void loadData2ListView() {
        BaseTestsTaskActivity.showLoading();
        updateList(new TestTaskAdapter.DoneCallback() {
            @Override
            public void onDone() {
                //加载一个排版动画
                Animation layoutAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.slide_in_left);
                LayoutAnimationController controller = new LayoutAnimationController(layoutAnimation);
                controller.setDelay(LAYOUT_ANIM_DELAY);
                mRecyclerView.setLayoutAnimation(controller);
                // The list was left INVISIBLE by initRecycleView; making it visible together with
                // startLayoutAnimation lets the rows slide in instead of appearing at once.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseTestsTaskActivity.hideLoading();
                        mRecyclerView.startLayoutAnimation();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }, LAYOUT_ANIM_DELAY_TIME);

            }
        });
    }

    /**
     * Chooses between reusing the current mission and fetching the next one. The current mission
     * is reused unless it is done and MissionCenterActivity.exitConfirmed is set. The callback
     * runs only after the adapter has loaded the reused mission, and it may be null.
     */
    private void updateList(final TestTaskAdapter.DoneCallback callback) {
        MissionQuery missionQuery;
        Realm userDb = RealmProvider.getUserDb(true).realm;
        missionQuery = MissionManager.createQuery(true, userDb, AccountManager.getInstance().getUserId());
        Mission mission = MissionManager.findCurrentMission(missionQuery);

        if (mission != null) {
            boolean exitConfirmed = false;
            // The static confirmation flag is read only for a finished mission; an unfinished
            // mission is always reused.
            if (mission.isDone()) {
                exitConfirmed = MissionCenterActivity.exitConfirmed;
                // The flag is consumed here, so a later reload shows the finished mission again
                // unless the mission center sets the flag anew.
                MissionCenterActivity.exitConfirmed = false;
            }

            if (!exitConfirmed) {
                // Mission indexes count from zero while the title counts from one; for example,
                // index 2 is shown as mission "3".
                curMissionName = String.valueOf(mission.getIndex() + 1);
                // 当前任务状态没有确认的话，只要更新任务列表就可以了。
                mAdapter.loadMission(mission.getIdentity(), new TestTaskAdapter.DoneCallback() {
                    @Override
                    public void onDone() {
                        updateTitle();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });

            } else {
                loadNextMission(userDb);
            }
        } else {
            loadNextMission(userDb);
        }
    }

    /**
     * Reads the test schedule from the cache Realm and does nothing when there is none. Otherwise
     * the schedule is fetched from the cloud, its "result" map is parsed into a Mission, and the
     * data is saved only when DataCache reports the local copy as out of date. When saving ends,
     * the current mission is looked up again and loaded into the adapter. The userDb passed in is
     * the one used for that final lookup.
     */
    private void loadNextMission(final Realm userDb) {
        //加载下一关的schedule数据
        final TestSchedule testSchedule = ScheduleLoader.getTestSchedule(RealmProvider.getCacheDb(true).realm, AccountManager.getInstance().getUserId());

        if (testSchedule != null) {
            CloudCallManager.getInstance().fetchSchedule(testSchedule.getObjectId(), new CloudCallback<HashMap<String, Object>>() {
                @Override
                public void onStart() {
                    // Cloud and cache callbacks can arrive after the screen is gone, so every UI
                    // step below first checks isActivityDestroyed.
                    if (isActivityDestroyed()) {
                        return;
                    }

                    showToast(getString(AppResources.StringRes.start_load_toast));

                }

                @Override
                public void done(HashMap<String, Object> response, ParseException e) {
                    if (e != null && !isActivityDestroyed()) {
                        // Nothing came: the failure is told and the loading view goes.
                        showToast(getString(AppResources.StringRes.load_fail_toast));
                        BaseTestsTaskActivity.hideLoading();
                    }
                    // Any exception while reading or casting "result" is printed and leaves result
                    // null, and that value is still passed on to DataCache.parseResult.
                    HashMap result = null;
                    try {
                        result = (HashMap) response.get("result");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // The query built from the schedule is used to find the locally stored copy of
                    // the fetched mission, so the two can be compared.
                    final MissionQuery missionQuery = MissionManager.createQueryFromSchedule(testSchedule);
                    final MissionQuery query = MissionManager.createQuery(true, missionQuery);
                    Mission mission = (Mission) DataCache.parseResult(result).first;

                    if (mission != null) {
                        // Captured as final before saving, because the adapter callback inside the
                        // cache callback needs it after the local data may have changed.
                        final boolean isOnlineMissionDone = mission.isDone();
                        //校验在线数据是否足够新
                        Mission currentMission = MissionFinder.findMission(query, mission.getIdentity());
                        // Only a local copy that is not up to date leads to a save and a reload;
                        // when it is current, this path changes nothing further on screen.
                        if (!DataCache.isUpToDate(testSchedule, mission, currentMission)) {
                            DataCache.getInstance().saveSchedule(testSchedule.getObjectId(), result, new DataCache.CacheCallback() {
                                @Override
                                public void onCacheDBScheduleStart() {
                                    if (isActivityDestroyed()) {
                                        return;
                                    }
                                    // Loading is shown while the schedule is written to the cache
                                    // database.
                                    BaseTestsTaskActivity.showLoading();
                                }

                                @Override
                                public void onCacheDBRemoveDone(PageInfo pageInfo) {
                                    // The removal step only runs the destroyed check and changes
                                    // nothing on screen.
                                    if (isActivityDestroyed()) {
                                        return;
                                    }
                                }

                                @Override
                                public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {

                                    if (isActivityDestroyed()) {
                                        return;
                                    }
                                    // The result toast is shown before the reload, and the list is
                                    // reloaded whether or not the save succeeded.
                                    if (success) {
                                        showToast(getString(AppResources.StringRes.load_success_toast));
                                    } else {
                                        showToast(getString(AppResources.StringRes.load_fail_toast));
                                    }

                                    // The query on a freshly obtained user Realm is refreshed
                                    // first so the newly saved missions can be seen; the current
                                    // mission is then looked up with a query on the userDb passed
                                    // in.
                                    MissionQuery missionQuery = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, AccountManager.getInstance().getUserId());
                                    MissionManager.refreshQuery(missionQuery);

                                    missionQuery = MissionManager.createQuery(true, userDb, AccountManager.getInstance().getUserId());
                                    Mission nextMission = MissionManager.findCurrentMission(missionQuery);
                                    if (nextMission != null) {
                                        // Same zero-to-one conversion as in updateList, set before
                                        // loadMission so updateTitle shows the new number.
                                        curMissionName = String.valueOf(nextMission.getIndex() + 1);
                                        mAdapter.loadMission(nextMission.getIdentity(), new TestTaskAdapter.DoneCallback() {
                                            @Override
                                            public void onDone() {
                                                updateTitle();
                                                // Loading is shown again so it covers the list until
                                                // the delayed runnable below, or the failure branch,
                                                // hides it.
                                                BaseTestsTaskActivity.showLoading();
                                                // The slide-in animation runs only when the save
                                                // succeeded; else the list is just shown. The
                                                // mission-done animation additionally requires the
                                                // mission to have been done online.
                                                if (success) {
                                                    //加载一个排版动画
                                                    Animation layoutAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.slide_in_left);
                                                    LayoutAnimationController controller = new LayoutAnimationController(layoutAnimation);
                                                    controller.setDelay(LAYOUT_ANIM_DELAY);
                                                    mRecyclerView.setLayoutAnimation(controller);
                                                    mRecyclerView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            BaseTestsTaskActivity.hideLoading();
                                                            mRecyclerView.startLayoutAnimation();
                                                            mRecyclerView.setVisibility(View.VISIBLE);
                                                        }
                                                    }, LAYOUT_ANIM_DELAY_TIME);

                                                    if (isOnlineMissionDone) {
                                                        BaseTestsTaskActivity.showMissionDoneAnimation();
                                                    }
                                                } else {
                                                    BaseTestsTaskActivity.hideLoading();
                                                    mRecyclerView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    } else {
                                        // Without a current mission only the loading view is
                                        // removed; the adapter keeps whatever it showed before.
                                        BaseTestsTaskActivity.hideLoading();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Outside editor mode the count is forced to 0, which hides the badge; for example, 3 selected
     * words in editor mode show "3", and leaving editor mode hides the badge even if the adapter
     * still holds a selection.
     */
    public void updateSelectedCount() {
        int selectCount = 0;
        if (mAdapter.isEditorMode()) {
            selectCount = mAdapter.getSelectedCount();
        }
        int newVisibility = selectCount > 0 ? View.VISIBLE : View.GONE;
        mTestWordCountView.setVisibility(newVisibility);
        if (selectCount > 0) {
            mTestWordCountView.setText(String.valueOf(selectCount));
        }
    }

    /**
     * The list starts INVISIBLE, and each load path makes it visible once the adapter has been
     * filled.
     */
    private void initRecycleView(View view) {
        mRecyclerView = view.findViewById(AppResources.IdRes.recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TestTaskAdapter(this);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds the title from curMissionName and the subtitle from the adapter's word count and the
     * stored filter value; for example, mission "3" with 20 words and filter 80 formats the
     * strings with "3", then "20" and "80".
     */
    public void updateTitle() {
        int count = mAdapter != null ? mAdapter.getWordCount() : 0;

        mTitleView.setText(getString(AppResources.StringRes.tests_title, curMissionName));
        mTitleContentView.setText(getString(AppResources.StringRes.tests_title_content, String.valueOf(count), String.valueOf(FilterSettings.getInstance().getFilterValue())));
    }

    /**
     * Does nothing outside editor mode; otherwise the selection is cleared and toggleEditorMode
     * moves the buttons and badge to match the adapter's current mode.
     */
    private void exitEditorMode() {
        if (mAdapter.isEditorMode()) {
            mAdapter.clearSelection();
            toggleEditorMode();
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate if-chains: the first handles bottom-bar items that leave editor mode before
        // acting, the second handles editor actions and the choose button; no id appears in both.
        int id = v.getId();
        if (id == AppResources.IdRes.visible_mode) {
            exitEditorMode();
            // The icon is chosen after the toggle, from the adapter's new hidden state.
            mAdapter.toggleVisibleMode();
            if (mAdapter.isHidden()) {
                mVisibleView.setImageResource(AppResources.DrawableRes.ic_visible_mode_hidden);
            } else {
                mVisibleView.setImageResource(AppResources.DrawableRes.ic_visible_mode_show);
            }
        } else if (id == AppResources.IdRes.filter_mode) {
            exitEditorMode();
            showFilterMode();
        } else if (id == AppResources.IdRes.setting_mode) {
            exitEditorMode();
            showSettingMode();
        } else if (id == AppResources.IdRes.mission_center) {
            exitEditorMode();
            showMissionCenter();
        }

        if (id == AppResources.IdRes.tests_action_delete) {
            // The badge is refreshed because deleting changes the selected count.
            mAdapter.deleteSelected();
            updateSelectedCount();
        } else if (id == AppResources.IdRes.tests_action_select_all) {
            // After toggling, the label is chosen from whether every word is now selected, and the
            // badge count is refreshed.
            mAdapter.toggleSelectAll();
            if (mAdapter.isAllSelected()) {
                mSelectTextView.setText(AppResources.StringRes.tests_action_select_all);
            } else {
                mSelectTextView.setText(AppResources.StringRes.tests_action_not_select_all);
            }

            updateSelectedCount();
        } else if (id == AppResources.IdRes.tests_action_test) {
            testAction();
        } else if (id == AppResources.IdRes.choose) {
            // The adapter flips its editor mode first, and toggleEditorMode then reads that new
            // mode to pick the direction of the button slide.
            mAdapter.toggleChoose();
            //界面的一些状态控制

            toggleEditorMode();
        }
    }

    /**
     * Starts a test for the current mission and does nothing when there is none. With no questions
     * generated yet it goes straight to generating new ones; otherwise a dialog offers continue
     * (reuse the stored questions), new (generate again) or cancel.
     */
    private void testAction() {
        MissionQuery missionQuery = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, AccountManager.getInstance().getUserId());
        Mission mission = MissionManager.findCurrentMission(missionQuery);
        if (mission != null) {
            if (!MissionChecks.hasGeneratedQuestions(missionQuery, mission.getIdentity())) {
                loadQuestionTest(true);
            } else {
                AlertDialog.Builder builder = UiHelper.createDialogBuilder(getContext());
                builder.setTitle(AppResources.StringRes.test_question_test_title)
                        .setPositiveButton(AppResources.StringRes.test_question_test_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadQuestionTest(false);
                            }
                        }).setNeutralButton(AppResources.StringRes.test_question_test_new, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadQuestionTest(true);
                    }
                })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        }
    }

    /**
     * With roll set, a word list is built and questions are generated before the question screen
     * opens; without it, the questions already stored are opened directly. Outside editor mode all
     * test targets of the mission are used, and in editor mode only the selected words. An empty
     * list only shows a toast.
     */
    private void loadQuestionTest(boolean roll) {
        MissionQuery missionQuery = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, AccountManager.getInstance().getUserId());
        MissionManager.getInstance();
        final Mission mission = MissionManager.findCurrentMission(missionQuery);
        if (mission != null) {
            if (roll) {
                List<TestWord> testWordList = null;
                if (!mAdapter.isEditorMode()) {
                    testWordList = new ArrayList<>();
                    // The count is checked first, so getTestTargetIds is called only when the
                    // mission has test words; with 0 words the list stays empty and the
                    // empty-mission toast follows.
                    long count = MissionStats.getTestWordCount(missionQuery, mission.getIdentity());
                    if (count > 0) {
                        testWordList.addAll(mission.getTestTargetIds(missionQuery));
                    }
                } else {
                    testWordList = mAdapter.getSelectedTestWords();
                }

                if (!testWordList.isEmpty()) {
                    //生成题目
                    BaseTestsTaskActivity.showLoading();
                    QuestionGenerator.getInstance().generate(mission, (Schedule.ScheduleParams) missionQuery.scheduleParams, testWordList, new QuestionGenerator.GenerateCallback() {
                        @Override
                        public void onStart(int questionCount, long costTime) {
                            // Generation reports back asynchronously, so nothing is shown once the
                            // activity is gone or destroyed.
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            // Tells how many questions will be built and the expected time,
                            // formatted by TimeFormatter.
                            Toast.makeText(getContext(), getString(AppResources.StringRes.testGenerateQuestionCostTime, questionCount, TimeFormatter.format(getContext(), costTime)), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResult(boolean success) {
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }

                            // A fresh query is used so the check sees the questions just stored;
                            // success is judged from the database, not from the callback's flag.
                            MissionQuery freshQuery = MissionManager.createQuery(true, RealmProvider.getUserDb(true).realm, AccountManager.getInstance().getUserId());
                            if (MissionChecks.hasGeneratedQuestions(freshQuery, mission.getIdentity())) {
                                Toast.makeText(getActivity(), AppResources.StringRes.test_question_generate_success, Toast.LENGTH_SHORT).show();
                                TestQuestionActivity.startForResult(TestTaskFragment.this, getActivity(), userDBType, 0, REQUEST_TEST_QUESTION_CODE);
                            } else {
                                Toast.makeText(mContext, AppResources.StringRes.testQuestionGeneratorFail, Toast.LENGTH_SHORT).show();
                            }

                            // Whatever the result, editor mode is left and the loading view is
                            // removed.
                            exitEditorMode();
                            BaseTestsTaskActivity.hideLoading();
                        }
                    });
                } else {
                    Toast.makeText(mContext, AppResources.StringRes.testQuestionMissionIsEmpty, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reusing the stored questions needs no generation, so only editor mode is left
                // before the question screen opens.
                exitEditorMode();
                TestQuestionActivity.startForResult(this, getActivity(), userDBType, 0, REQUEST_TEST_QUESTION_CODE);
            }
        }
    }

    /**
     * The slide distance is 100dp unless half the screen width is smaller. For example, a
     * 360px-wide screen at density 2 gives 200px, which exceeds 180px, so the distance becomes 180
     * − 20 = 160px. Entering editor mode slides delete right and select-all left from 0 to that
     * distance over 300ms; leaving slides them back from the distance to 0.
     */
    private void toggleEditorMode() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        float padding = dpToPx(mContext, ACTION_BUTTON_TRANSLATE_DISTANCE);
        // screenWidth / 2 is integer division here, while the capped distance is then computed in
        // float.
        if (screenWidth / 2 < padding) {
            padding = screenWidth / 2f - dpToPx(mContext, ACTION_BUTTON_MIN_PADDING);
        }

        if (mActionAnimator != null) {
            mActionAnimator.cancel();
        }

        if (mAdapter.isEditorMode()) {
            // The test button's background shows which mode is active: one drawable in editor
            // mode, the _normal drawable otherwise.
            mActionTest.setBackgroundResource(AppResources.DrawableRes.btn_tests_task_action_test);

            mActionAnimator = ValueAnimator.ofFloat(0, padding);
            mActionAnimator.setDuration(ACTION_BUTTON_ANIM_DURATION);
            mActionAnimator.setInterpolator(new AccelerateInterpolator());
            mActionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float padding = (Float) animation.getAnimatedValue();
                    mActionDelete.setTranslationX(padding);
                    mActionSelectAll.setTranslationX(-padding);
                }
            });
            mActionAnimator.start();
        } else {
            mActionTest.setBackgroundResource(AppResources.DrawableRes.btn_tests_task_action_test_normal);

            mActionAnimator = ValueAnimator.ofFloat(padding, 0);
            mActionAnimator.setDuration(ACTION_BUTTON_ANIM_DURATION);
            mActionAnimator.setInterpolator(new AccelerateInterpolator());
            mActionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float padding = (Float) animation.getAnimatedValue();
                    mActionDelete.setTranslationX(padding);
                    mActionSelectAll.setTranslationX(-padding);
                }
            });
            mActionAnimator.start();
        }

        // The badge depends on editor mode, so it is refreshed after each mode change.
        updateSelectedCount();
    }

    /**
     * The settings screen gets the user database type; a RESULT_OK return triggers a full reload
     * in onActivityResult.
     */
    private void showSettingMode() {
        Intent intent = new Intent(mContext, TestsSettingActivity.class);
        intent.putExtra("key_user_db_type", userDBType);
        startActivityForResult(intent, REQUEST_SETTING_CODE);
    }

    /**
     * The mission center gets the user database type; a RESULT_OK return triggers a full reload,
     * which may use the exitConfirmed flag it set.
     */
    private void showMissionCenter() {
        Intent intent = new Intent();
        intent.setClass(mContext, MissionCenterActivity.class);
        intent.putExtra("key_user_db_type", userDBType);
        startActivityForResult(intent, REQUEST_MISSION_CODE);
    }

    /**
     * Shows a dialog with a themed custom title and a number wheel from 60 to 100 that starts at
     * the stored filter value. Moving the wheel updates the subtitle and mFilterValue; OK stores
     * the value and reloads the list through updateList without the slide-in animation, while
     * cancel drops the pending value.
     */
    private void showFilterMode() {
        AlertDialog.Builder builder = UiHelper.createDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.tests_task_filter_dialog_title, null);
        TextView filterDialogTitle = view.findViewById(AppResources.IdRes.dialog_title);
        filterDialogTitle.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());

        final TextView filterDialogContent = view.findViewById(AppResources.IdRes.dialog_title_content);
        filterDialogContent.setText(getString(AppResources.StringRes.tests_filter_title_content, String.valueOf(FilterSettings.getInstance().getFilterValue())));

        View dialogTitleDivider = view.findViewById(AppResources.IdRes.dialog_title_divider);
        dialogTitleDivider.setBackgroundColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());
        builder.setCustomTitle(view);


        NumberPicker numberPicker = new NumberPicker(mContext);
        numberPicker.setDividerColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());
        numberPicker.setDividerThickness(1);
        numberPicker.setFadingEdgeEnabled(true);
        numberPicker.setWheelItemCount(NUMBER_PICKER_WHEEL_COUNT);
        numberPicker.setTextSize(AppResources.DimenRes.tests_setting_dialog_number_picker_size);
        numberPicker.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());
        numberPicker.setSelectedTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());
        // The maximum is set before the minimum and both before setValue, so the starting value is
        // applied within the final 60–100 range.
        numberPicker.setMaxValue(NUMBER_PICKER_MAX_VALUE);
        numberPicker.setMinValue(NUMBER_PICKER_MIN_VALUE);
        numberPicker.setValue(FilterSettings.getInstance().getFilterValue());
        // 未滑动就确认时保留当前值
        mFilterValue = FilterSettings.getInstance().getFilterValue();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The subtitle follows the wheel, so the user sees the pending value before
                // pressing OK.
                mFilterValue = newVal;
                filterDialogContent.setText(getString(AppResources.StringRes.tests_filter_title_content, String.valueOf(newVal)));
            }
        });
        builder.setView(numberPicker);


        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FilterSettings.getInstance().setFilterValue(mFilterValue);
                // A null callback reloads quietly: no loading view or slide-in animation, though
                // updateTitle still runs once the adapter has loaded a reused mission.
                updateList(null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Only RESULT_OK returns cause a reload. The mission center and settings lead to the animated
     * full reload, and the question screen leads to a quiet updateList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_MISSION_CODE == requestCode || REQUEST_SETTING_CODE == requestCode) {
                loadData2ListView();
            } else if (REQUEST_TEST_QUESTION_CODE == requestCode) {
                updateList(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the fragment's own teardown, and the shared
        // MissionManager instance after it.
        if (mAdapter != null) {
            mAdapter.release();
        }
        super.onDestroy();
        MissionManager.getInstance().release();
    }

    /**
     * 根据选中的主题色，去渲染UI。
     */
    @Override
    protected void loadTheme() {
        FragmentActivity activity = getActivity();
        // Backgrounds and icon tints come from currentTheme, which was fixed when the fragment was
        // constructed; the title colour instead comes from the test page theme looked up by key.
        bottomToolBar.setBackground(currentTheme.getBarBackground(activity));
        mVisibleView.setBackground(currentTheme.getItemBackground(activity));
        mFilterView.setBackground(currentTheme.getItemBackground(activity));
        mSettingView.setBackground(currentTheme.getItemBackground(activity));
        mMissionView.setBackground(currentTheme.getItemBackground(activity));
        mChooseView.setBackground(currentTheme.getItemBackground(activity));

        mVisibleView.setImageTintList(currentTheme.getIconTint(activity));
        mFilterView.setImageTintList(currentTheme.getIconTint(activity));
        mSettingView.setImageTintList(currentTheme.getIconTint(activity));
        mMissionView.setImageTintList(currentTheme.getIconTint(activity));
        mChooseView.setImageTintList(currentTheme.getIconTint(activity));
        mTitleView.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getColor());
    }
}
