/*
 * Shows the words of the current test mission in a list and lets the user filter them, select
 * some, and start a question test on them. Lifecycle hooks build the views. Each reload asks
 * MissionManager for the current mission through a fresh query, and the adapter then fills the
 * list and calls back, after which the title is refreshed. The choose button toggles the adapter's
 * editor mode; the fragment then slides the side action buttons apart or together and updates the
 * selected-word badge. The test button and the mission, setting and filter screens all lead back
 * to the same reload path, the screens through onActivityResult.
 */
package com.alvero.mojitest.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;
import com.zalveno.mojidict.core.entity.TestWord;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.mojidict.exercise.FilterSettings;
import com.alvero.mojidict.exercise.MissionChecks;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.MissionStats;
import com.alvero.mojidict.exercise.QuestionGenerator;
import com.alvero.mojidict.exercise.QuestionGenerator.GenerateCallback;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;
import com.alvero.hcdictbase.adapter.TestTaskAdapter;
import com.alvero.hcdictbase.adapter.TestTaskAdapter.DoneCallback;
import com.alvero.mojitest.ui.MissionCenterActivity;
import com.alvero.mojitest.ui.TestQuestionActivity;
import com.alvero.mojitest.ui.TestsSettingActivity;
import com.alvero.mojitest.ui.TestsTaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试任务
 */
public class TestTaskFragment extends BaseCompatFragment implements View.OnClickListener, TestTaskAdapter.Host {
    //底部快捷操作栏
    private ImageView mVisibleView;
    /**
     * Bottom-bar icons. Each gets this fragment as its click listener in initBottomView and its
     * tint and background in loadTheme.
     */
    private ImageView mFilterView;
    private ImageView mSettingView;
    private ImageView mMissionView;
    private ImageView mChooseView;

    //顶部题目栏，底部测试部分
    private TextView mTitleView,  mTitleContentView, mTestWordCountView,mSelectTextView;
    /**
     * The toolbar is handed to initDefaultToolBar; it is not touched again here.
     */
    private Toolbar mToolBar;
    private RecyclerView mRecyclerView;

    /**
     * Created in initRecycleView, after initTitleView has already run, so code that can run before
     * that point checks it for null.
     */
    private TestTaskAdapter mAdapter;
    /**
     * Set in onAttach and used for intents, dialogs, toasts and unit conversion; it is the host
     * the fragment is attached to.
     */
    private Context mContext;

    //fab
    private View mActionSelectAll, mActionDelete, mActionTest;

    /**
     * Length of the slide that opens or closes the side action buttons when editor mode changes.
     */
    private static final long ACTION_BUTTON_ANIM_DURATION = 300;//显示隐藏测试按钮的动画运行时间
    private static final long LAYOUT_ANIM_DELAY_TIME = 200;//延迟播放列表动画时间
    /**
     * Fraction of the list animation's duration by which each row's start is offset from the row
     * before.
     */
    private static final float LAYOUT_ANIM_DELAY = 0.25f;
    /**
     * Distance, in dp, that each side action button moves outward in editor mode, before the
     * half-screen cap in toggleEditorMode.
     */
    private static final int ACTION_BUTTON_TRANSLATE_DISTANCE = 100;//按钮位移长度
    /**
     * Gap, in dp, kept from the screen centre when the half-screen cap applies.
     */
    private static final int ACTION_BUTTON_MIN_PADDING = 10;//最小按钮间距 ，用于限制最大移动
    /**
     * Kept so that a toggle arriving mid-slide can cancel the running slide before starting the
     * reverse one.
     */
    private ValueAnimator mActionAnimator;

    /**
     * Range and visible rows of the filter picker; the picker starts at the current filter value.
     */
    private static final int NUMBER_PICKER_MAX_VALUE = 100;
    private static final int NUMBER_PICKER_MIN_VALUE = 60;
    private static final int NUMBER_PICKER_WHEEL_COUNT = 5;

    /**
     * Fetched once when the fragment is constructed; loadTheme reads colours and drawables from
     * this instance.
     */
    private WordDetailTheme wordDetailTheme = UiHelper.getInstance().getWordDetailTheme();
    private View mRootView;
    /**
     * Passed to every MissionManager.createQuery call and to the mission-center and question
     * screens, so it must be set before any of them run.
     */
    private String userDBType;
    private View bottomToolBar;

    public void setUserDBType(String userDBType) {
        this.userDBType = userDBType;
    }

    public String getUserDBType() {
        return userDBType;
    }

    /**
     * Scratch value for the filter dialog, holding the picker value until OK stores it in
     * FilterSettings.
     */
    private int mFilterValue;

    /**
     * 当前任务名
     */
    private String curMissionName = "0";

    /**
     * 请求码
     */
    private static final int REQUEST_MISSION_CODE = 0;
    /**
     * These codes are matched in onActivityResult to decide between an animated reload and a
     * silent one.
     */
    private static final int REQUEST_SETTING_CODE = 1;
    private static final int REQUEST_TEST_QUESTION_CODE = 2;


    public TestTaskFragment() {
    }

    /**
     * contextProvide
     *
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        // Stores the context for code that may run before the view exists, such as building
        // dialogs.
        super.onAttach(context);
        mContext = context;
    }

    /**
     * init view
     *
     * @param inflater           子view加载解析器
     * @param container          父容器
     * @param savedInstanceState 不做缓存等处理
     * @return view容器
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //init layout
        mRootView = inflater.inflate(R.layout.fragment_tests_task, null);
        // The root view is also kept for loadTheme, which sets its background.
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initTitleView calls updateTitle before initRecycleView creates the
        // adapter, so that first title shows a word count of 0.
        super.onViewCreated(view, savedInstanceState);
        //initView
        initTitleView(view);
        initBottomView(view);
        initRecycleView(view);
        initFAB(view);
    }

    /**
     * 初始化action view
     */
    private void initFAB(View view) {
        // Select-all and delete flank the test button and are moved by toggleEditorMode. The badge
        // view shows the selected count.
        mActionDelete = view.findViewById(R.id.tests_action_delete);
        mActionSelectAll = view.findViewById(R.id.tests_action_select_all);
        mSelectTextView =  view.findViewById(R.id.tv_tests_action_select_all);
        mActionTest = view.findViewById(R.id.tests_action_test);
        mTestWordCountView = view.findViewById(R.id.test_count);
        //设置监听事件
        mActionDelete.setOnClickListener(this);
        mActionSelectAll.setOnClickListener(this);
        mActionTest.setOnClickListener(this);
    }

    /**
     * init bottom
     */
    private void initBottomView(@NonNull View view) {
        bottomToolBar = view.findViewById(R.id.bottom_bar);
        mVisibleView = view.findViewById(R.id.visible_mode);
        mFilterView = view.findViewById(R.id.filter_mode);
        mSettingView = view.findViewById(R.id.setting_mode);
        mMissionView = view.findViewById(R.id.mission_center);
        mChooseView = view.findViewById(R.id.choose);

        mVisibleView.setOnClickListener(this);
        mFilterView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mMissionView.setOnClickListener(this);
        mChooseView.setOnClickListener(this);
    }

    /**
     * init toolBar
     */
    private void initTitleView(View view) {
        mTitleView = view.findViewById(R.id.title);
        mTitleContentView = view.findViewById(R.id.title_content);
        // Runs while mAdapter is still null, so the title shows mission "0" (or the last set name)
        // and zero words.
        updateTitle();
        mToolBar = view.findViewById(R.id.toolbar);
        initDefaultToolBar(mToolBar);
    }

    /**
     * Full reload with progress and animation. The list stays invisible from initRecycleView until
     * the delayed runnable below shows it.
     */
    public void loadData2ListView() {
        //开启loading loading
        TestsTaskActivity.postShowProgress();
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDBType);
        Mission current = MissionManager.findCurrentMission(missionQuery);
        // Sets the name early; updateList reads the mission again and sets it once more before the
        // title refresh.
        curMissionName = String.valueOf((current == null ? 0 : current.getIndex()) + 1);/*因为这个现实是从0开始的*/
        // The callback always fires, with or without a mission, so the progress shown above is
        // always hidden on the UI path.
        updateList(new DoneCallback() {
            @Override
            public void onDone() {
                LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left));
                controller.setDelay(LAYOUT_ANIM_DELAY);
                // The animation is set on each load so that startLayoutAnimation below replays it
                // for the newly bound rows.
                mRecyclerView.setLayoutAnimation(controller);
                //延迟200ms 展示列表布局动画 列表加载超过200ms 自动延迟到 数据设置
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏动画
                        TestsTaskActivity.postHideProgress();
                        //开启列表加载动画
                        mRecyclerView.startLayoutAnimation();
                        //显示列表
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }, LAYOUT_ANIM_DELAY_TIME);

            }
        });

    }

    /**
     * 更新列表及标题
     */
    private void updateList(DoneCallback callback) {
        // Used both for animated reloads (with a callback) and silent ones (null callback, for
        // example after a filter change or a finished test).
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDBType);
        //更新到列表
        Mission mission = MissionManager.findCurrentMission(missionQuery);
        // With no current mission nothing is loaded and the title is not refreshed; the callback
        // still runs, so a reload's progress is hidden.
        if (mission != null) {
            curMissionName = String.valueOf(mission.getIndex() + 1);
            // Rows are loaded by mission identity; the title is refreshed only after the adapter
            // reports done, so the word count matches the new rows.
            mAdapter.loadMission(mission.getIdentity(), new DoneCallback() {
                @Override
                public void onDone() {
                    updateTitle();
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        } else if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * 更新收藏的文本
     */
    public void updateSelectedCount() {
        // Outside editor mode the count is forced to 0, so the badge hides even if the adapter
        // still holds a selection.
        int selectedCount = 0;
        if (mAdapter.isEditorMode()) {
            selectedCount = mAdapter.getSelectedCount();
        }
        if (selectedCount > 0) {
            mTestWordCountView.setVisibility(View.VISIBLE);
            mTestWordCountView.setText(String.valueOf(selectedCount));
        } else {
            mTestWordCountView.setVisibility(View.GONE);
        }
    }

    private void initRecycleView(View view) {
        mRecyclerView = view.findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TestTaskAdapter(this);
        // Hidden until the first loadData2ListView finishes; a silent updateList does not change
        // visibility.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the mission number and a line with the adapter's word count and the current filter
     * value. Either part falls back to its default when no mission or adapter exists.
     */
    public void updateTitle() {
        int wordCount = 0;
        if (mAdapter != null) {
            wordCount = mAdapter.getWordCount();
        }
        mTitleView.setText(getString(R.string.tests_title, curMissionName));
        mTitleContentView.setText(getString(R.string.tests_title_content, String.valueOf(wordCount), String.valueOf(FilterSettings.getInstance().getFilterValue())));
    }

    /**
     * 退出编辑模式
     */
    private void exitEditorMode() {
        // Clearing before toggling means the badge update inside toggleEditorMode sees no
        // selection.
        if (mAdapter.isEditorMode()) {
            mAdapter.clearSelection();
            //更换编辑样式UI
            toggleEditorMode();
        }

    }

    @Override
    public void onClick(View v) {
        // This switch handles the bottom-bar actions, each of which leaves editor mode first. The
        // editor and test actions are in the next switch, and each view id appears in only one of
        // them.
        switch (v.getId()) {
            case R.id.visible_mode:
                exitEditorMode();
                mAdapter.toggleVisibleMode();
                // The icon is chosen from the adapter's state after the toggle: not hidden shows
                // the "hidden" icon, hidden shows the "show" icon.
                if (!mAdapter.isHidden()) {
                    //全部显示和隐藏
                    mVisibleView.setImageResource(R.drawable.ic_visible_mode_hidden);
                } else {
                    //选中显示和隐藏
                    mVisibleView.setImageResource(R.drawable.ic_visible_mode_show);
                }
                break;
            case R.id.filter_mode:
                exitEditorMode();
                //筛选
                showFilterMode();
                break;
            case R.id.setting_mode:
                exitEditorMode();
                //设定
                showSettingMode();
                break;
            case R.id.mission_center:
                exitEditorMode();
                //任务
                showMissionCenter();
                break;
            default:
                break;
        }
        switch (v.getId()) {
            case R.id.choose:
                //选择模式
                mAdapter.toggleChoose();
                //更换编辑样式UI
                toggleEditorMode();
                break;
            case R.id.tests_action_delete:
                //删除显示
                mAdapter.deleteSelected();
                updateSelectedCount();
                break;
            case R.id.tests_action_select_all:
                //全选
                mAdapter.toggleSelectAll();
                // The label follows the state after the toggle, and the badge is then refreshed
                // with the new count.
                if (mAdapter.isAllSelected()) {
                    mSelectTextView.setText(R.string.tests_action_select_all);
                }else {
                    mSelectTextView.setText(R.string.tests_action_not_select_all);
                }
                updateSelectedCount();
                break;
            case R.id.tests_action_test:
                //测试
                testAction();
                break;
            default:
                break;
        }
    }

    /**
     * 测试按钮操作
     */
    private void testAction() {
        // With no current mission nothing happens. When questions were already generated for the
        // mission, the user picks continue, new, or cancel; otherwise a new set is generated
        // straight away.
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDBType);
        Mission mission = MissionManager.findCurrentMission(missionQuery);
        if (mission != null) {
            if (MissionChecks.hasGeneratedQuestions(missionQuery,mission.getIdentity())) {
                //continue test alert
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.test_question_test_title)
                        .setPositiveButton(R.string.test_question_test_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //continue test
                                loadQuestionTest(false);
                            }
                        })
                        .setNeutralButton(R.string.test_question_test_new, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //new
                                loadQuestionTest(true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                loadQuestionTest(true);
            }
        }
    }

    /**
     * 加载测试
     *
     * @param isNew isNew
     */
    private void loadQuestionTest(boolean isNew) {
        // Looks the mission up again rather than reusing testAction's result, so a dialog answered
        // later works on the mission current at that moment.
        MissionQuery<Schedule.ScheduleParams> missionQuery = MissionManager.createQuery(true, userDBType);
        MissionManager.getInstance();
        final Mission currentMission = MissionManager.findCurrentMission(missionQuery);
        if (currentMission != null) {
            if (isNew) {
                List<TestWord> testWords = new ArrayList<>();
                // Outside editor mode the whole mission is tested, and only if its test word count
                // is above 0. In editor mode only the selected words are tested.
                if (!mAdapter.isEditorMode()) {
                    //读测试
                    if (MissionStats.getTestWordCount(missionQuery,
                            currentMission.getIdentity()) > 0) {
                        testWords.addAll(currentMission.getTestTargetIds(missionQuery));
                    }
                } else {
                    //选测试
                    testWords = mAdapter.getSelectedTestWords();
                }

                // An empty list, from an empty mission or no selection, shows a toast and
                // generates nothing.
                if (!testWords.isEmpty()) {
                    //重新生成
                    //开启loading loading
                    TestsTaskActivity.postShowProgress();
                    //读取params
                    QuestionGenerator.getInstance().generate(currentMission, missionQuery.params,
                            testWords, new GenerateCallback() {
                                @Override
                                public void onStart(int questionCount, long costTime) {
                                    if (getActivity() != null && !getActivity().isDestroyed()) {
                                        Toast.makeText(getContext(), getString(R.string.testGenerateQuestionCostTime, questionCount,
                                                TimeFormatter.format(getContext(), costTime)), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onResult(boolean success) {
                                    if (getActivity() != null && !getActivity().isDestroyed()) {
                                        // Success is judged by a fresh query for generated
                                        // questions on the mission, not by the success flag. The
                                        // question screen opens from question 0 only when
                                        // questions are found.
                                        MissionQuery<Schedule.ScheduleParams> freshQuery = MissionManager.createQuery(true, userDBType);
                                        if (MissionChecks.hasGeneratedQuestions(freshQuery,currentMission.getIdentity())) {
                                            Toast.makeText(getActivity(), R.string.test_question_generate_success, Toast.LENGTH_SHORT).show();
                                            //success
                                            TestQuestionActivity.start(TestTaskFragment.this, getActivity(),userDBType, 0,
                                                    REQUEST_TEST_QUESTION_CODE);
                                        } else {
                                            Toast.makeText(mContext, R.string.testQuestionGeneratorFail, Toast.LENGTH_SHORT).show();
                                        }
                                        //停止编辑模式
                                        exitEditorMode();
                                        //关闭loading loading
                                        TestsTaskActivity.postHideProgress();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(mContext, R.string.testQuestionMissionIsEmpty, Toast.LENGTH_SHORT).show();
                }
            } else {
                //停止编辑模式
                exitEditorMode();
                //继续
                TestQuestionActivity.start(this, getActivity(),userDBType,0, REQUEST_TEST_QUESTION_CODE);
            }
        }

    }

    /**
     * 切换动画
     */
    private void toggleEditorMode() {
        //计算translate
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float translateDistance = dpToPx(mContext, ACTION_BUTTON_TRANSLATE_DISTANCE);
        if ((screenWidth / 2) < translateDistance) {
            //这个时候意味着按钮已经基本重合 所以统一延迟 10dp
            translateDistance = (screenWidth / 2.0f) - dpToPx(mContext, ACTION_BUTTON_MIN_PADDING);
        }

        // A cancelled slide leaves the buttons where they were, and the new slide starts from its
        // fixed start value, so the buttons jump to that start first.
        if (mActionAnimator != null) {
            mActionAnimator.cancel();
        }
        //进入编辑模式
        if (mAdapter.isEditorMode()) {
            //开始动画前重新设置资源
            mActionTest.setBackgroundResource(R.drawable.btn_tests_task_action_test);
            //动画并拉开两侧按钮
            mActionAnimator = ValueAnimator.ofFloat(0, translateDistance);
            mActionAnimator.setDuration(ACTION_BUTTON_ANIM_DURATION);
            mActionAnimator.setInterpolator(new AccelerateInterpolator());
            mActionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float curV = (Float) animation.getAnimatedValue();
                    mActionDelete.setTranslationX(curV);
                    mActionSelectAll.setTranslationX(-curV);
                }
            });
            mActionAnimator.start();


        } else {
            //退出编辑模式
            mActionTest.setBackgroundResource(R.drawable.btn_tests_task_action_test_normal);
            //动画回初始状态
            mActionAnimator = ValueAnimator.ofFloat(translateDistance, 0);
            mActionAnimator.setDuration(ACTION_BUTTON_ANIM_DURATION);
            mActionAnimator.setInterpolator(new AccelerateInterpolator());
            mActionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float curV = (Float) animation.getAnimatedValue();
                    mActionDelete.setTranslationX(curV);
                    mActionSelectAll.setTranslationX(-curV);
                }
            });
            mActionAnimator.start();
        }
        // Run after every mode change, so entering editor mode with nothing selected hides the
        // badge as well.
        updateSelectedCount();

    }


    /**
     * 显示设定模式 Activity
     */
    private void showSettingMode() {
        Intent intent = new Intent(mContext, TestsSettingActivity.class);
        // The result arrives in onActivityResult; with RESULT_OK, the setting code triggers a full
        // animated reload.
        startActivityForResult(intent, REQUEST_SETTING_CODE);
    }

    /**
     * 显示任务中心
     */
    private void showMissionCenter() {
        Intent intent = new Intent();
        intent.setClass(mContext, MissionCenterActivity.class);
        // The user database type is passed on so the mission center works on the same data as this
        // list.
        intent.putExtra("key_user_db_type", userDBType);
        startActivityForResult(intent, REQUEST_MISSION_CODE);
    }

    /**
     * 显示筛选模式
     */
    private void showFilterMode() {
        // Builds a dialog with a custom title that shows the live filter value and a number picker
        // limited to 60 to 100.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tests_task_filter_dialog_title, null);
        TextView filterDialogContent = view.findViewById(R.id.dialog_title_content);
        filterDialogContent.setText(getString(R.string.tests_filter_title_content, String.valueOf(FilterSettings.getInstance().getFilterValue())));
        builder.setCustomTitle(view);
        NumberPicker numberPicker = new NumberPicker(mContext);
        //线条颜色
        numberPicker.setDividerColor(mContext.getResources().getColor(R.color.tests_dialog_divider_color));
        numberPicker.setDividerThickness(1);
        numberPicker.setFadingEdgeEnabled(true);
        //count
        numberPicker.setWheelItemCount(NUMBER_PICKER_WHEEL_COUNT);
        //textSize
        numberPicker.setTextSize(R.dimen.tests_setting_dialog_number_picker_size);
        numberPicker.setMaxValue(NUMBER_PICKER_MAX_VALUE);
        numberPicker.setMinValue(NUMBER_PICKER_MIN_VALUE);
        numberPicker.setValue(FilterSettings.getInstance().getFilterValue());
        //未滑动直接确认时沿用当前值
        mFilterValue = FilterSettings.getInstance().getFilterValue();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each scroll updates both the pending value and the dialog title, so the title
                // always shows what OK would save.
                mFilterValue = newVal;
                filterDialogContent.setText(getString(R.string.tests_filter_title_content, String.valueOf(newVal)));
            }
        });
        //添加view
        builder.setView(numberPicker);
        //设置ok 和 cancel
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确认
                FilterSettings.getInstance().setFilterValue(mFilterValue);
                //更新列表 无动画载入
                updateList(null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * 消息传递，需要修改界面
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled screen, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //返回ok才执行后续需要的操作
            switch (requestCode) {
                // Returning from the mission center or settings can change the current mission or
                // its word set, so the list is reloaded with progress and animation.
                case REQUEST_MISSION_CODE:
                case REQUEST_SETTING_CODE:
                    //任务改变，更新列表，需要动画显示
                    loadData2ListView();
                    break;
                case REQUEST_TEST_QUESTION_CODE:
                    //任务改变，更新列表，没有动画显示
                    updateList(null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released before super.onDestroy. The shared MissionManager instance is
        // released afterwards.
        if (mAdapter != null) {
            // The adapter may be null if the fragment is destroyed before its view was created.
            mAdapter.release();
        }
        super.onDestroy();
        MissionManager.getInstance().release();
    }

    /**
     * 这边没有使用父类的主题切换
     */
    @Override
    protected void loadTheme() {
        // Reads views set in onCreateView and initBottomView, so it must run after those. Every
        // bottom icon gets the same background and tint from the theme.
        FragmentActivity activity = getActivity();
        mRootView.setBackground(wordDetailTheme.getRootBackground(activity));
        bottomToolBar.setBackground(wordDetailTheme.getBottomBarBackground(activity));
        mVisibleView.setBackground(wordDetailTheme.getIconBackground(activity));
        mFilterView.setBackground(wordDetailTheme.getIconBackground(activity));
        mSettingView.setBackground(wordDetailTheme.getIconBackground(activity));
        mMissionView.setBackground(wordDetailTheme.getIconBackground(activity));
        mChooseView.setBackground(wordDetailTheme.getIconBackground(activity));

        mVisibleView.setImageTintList(wordDetailTheme.getIconTint(activity));
        mFilterView.setImageTintList(wordDetailTheme.getIconTint(activity));
        mSettingView.setImageTintList(wordDetailTheme.getIconTint(activity));
        mMissionView.setImageTintList(wordDetailTheme.getIconTint(activity));
        mChooseView.setImageTintList(wordDetailTheme.getIconTint(activity));
    }
}
