/*
 * Builds a study schedule from a chosen folder and an end date, for either creating a schedule or
 * updating one, with subclasses supplying the folder adapters, the title and the confirm action.
 * Folder browsing uses two reusable pages flipped by a DirectoryView, and folderStack holds the
 * path from the root to the folder shown. DirectoryEvent messages posted on the EventBus drive
 * moving into a folder and selecting one. Once a word count is known, updateWordCount bounds the
 * date picker, and each date change recomputes the days, new words per day and test words per day
 * shown in the summary.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.theme.model.Theme;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.FolderAdapter;
import com.alvero.hcdictbase.theme.PageThemeKey;
import com.alvero.hcdictbase.widget.DirectoryView;

import java.util.Calendar;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程安排器，可能用在：创建，更新
 */
public abstract class ScheduleMakerFragment extends BaseCompatFragment implements DirectoryView.ViewChangeListener {
    private static final String TAG = "ScheduleMakerFragment";
    /**
     * Milliseconds in one day, used both to turn a date span into a day count and to push the
     * latest date out by whole days.
     */
    public static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);
    public static final String ARGUMENT_MISSION_MODE = "mission_mode";
    // 最少 1 天
    public static final int MIN_DAY = 1;
    // 每天新学的最少单词量
    public static final int MIN_WORD_PER_DAY = 3;
    // 每个单词的消耗系数
    public static final float WORD_COST_COEFFICIENT = 0.66f;

    /**
     * Path of opened folders, with the folder currently shown on top; it must already hold at
     * least one folder before the view is created, because initRecycleView peeks it and peek on an
     * empty Stack throws EmptyStackException.
     */
    protected Stack<Folder2> folderStack = new Stack<>();

    public static final int MODE_ADD_TASK = 0;
    public static final int MODE_UPDATE_TASK = 1;

    public static final String DIRECTORY_EVENT_SHOW_NEXT = "show_next";
    public static final String DIRECTORY_EVENT_SELECTED_FOLDER = "selected_folder";
    private View rootView;
    private DatePicker datePicker;
    private DirectoryView directoryView;
    private View bottomToolBar;
    private Button okBtn;
    private TextView scheduleSummaryView;
    private TextView scheduleCompleteTitleView;
    private ImageView backView;

    //header
    private TextView toolbarTitleView;

    //title
    private TextView titleView;


    private View firstPage;
    private RecyclerView firstRecyclerView;
    private FolderAdapter firstFolderAdapter;
    private Button firstFolderBack;

    private View secondPage;
    private RecyclerView secondRecyclerView;
    private FolderAdapter secondFolderAdapter;
    private Button secondFolderBack;

    /**
     * Word total the schedule is spread over; it stays 0 until updateWordCount is called, and
     * while 0 the summary shows 0 words per day.
     */
    private int selectedFolderWordCount = 0;


    private int missionMode;

    /**
     * Shared by every instance and reset in each onCreate; it keeps the time of day from that
     * moment, because getDatePickerTimeInMillis only overwrites year, month and day.
     */
    private static Calendar calendar;

    protected abstract String getToolbarTitle();

    protected abstract void startNewMission(View v);

    protected abstract FolderAdapter newFirstFolderAdapter(RecyclerView recyclerView);

    protected abstract FolderAdapter newSecondFolderAdapter(RecyclerView recyclerView);

    /**
     * Called on the main thread when a DIRECTORY_EVENT_SELECTED_FOLDER event arrives; a subclass
     * would be expected to follow it with updateWordCount so the date range and summary match the
     * folder.
     */
    protected abstract void updateSelectedFolder(Folder2 folder);


    private OnScheduleMakerListener scheduleMakerListener;
    private String userDBType;

    public ScheduleMakerFragment() {
    }

    public void showLoadingView() {
        if (scheduleMakerListener != null) {
            scheduleMakerListener.showLoadingView();
        }
    }

    public void hiddenLoadingView() {
        if (scheduleMakerListener != null) {
            scheduleMakerListener.hiddenLoadingView();
        }

    }

    /**
     * Host callbacks; every call into it from this class is skipped while no listener is set.
     */
    public interface OnScheduleMakerListener {
        // 开始制定课程表。
        void onStartMaker();

        // 完成制定课程表。
        void onFinishMaker(String scheduleId);

        void showLoadingView();

        void hiddenLoadingView();
    }


    public void setScheduleMakerListener(OnScheduleMakerListener scheduleMakerListener) {
        this.scheduleMakerListener = scheduleMakerListener;
    }

    public OnScheduleMakerListener getScheduleMakerListener() {
        return scheduleMakerListener;
    }

    /**
     * EventBus payload; message picks between opening the folder as the next directory page and
     * selecting it for the schedule.
     */
    public static class DirectoryEvent {
        /**
         * {@link ScheduleMakerFragment#DIRECTORY_EVENT_SELECTED_FOLDER}
         * {@link ScheduleMakerFragment#DIRECTORY_EVENT_SHOW_NEXT}
         */
        public final String message;
        public final Folder2 folder;

        public DirectoryEvent(String message, Folder2 folder) {
            this.message = message;
            this.folder = folder;
        }
    }

    public int getSelectedFolderWordCount() {
        return selectedFolderWordCount;
    }

    public String getUserDBType() {
        return userDBType;
    }

    /**
     * Read once, when the fragment object is constructed, and used by loadTheme for the toolbar
     * and back button.
     */
    private Theme currentTheme = UiHelper.getInstance().getCurrentTheme();


    public int getMissionMode() {
        return missionMode;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        Bundle arguments = getArguments();
        // A missing key yields 0, which is MODE_ADD_TASK; getArguments must not be null, so the
        // fragment is meant to be made through newFragment.
        missionMode = arguments.getInt(ARGUMENT_MISSION_MODE);
        userDBType = arguments.getString("key_user_db_type");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_schedule_maker, null);
        rootView.setBackground(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getBackground());
        FrameLayout userDateContainer = rootView.findViewById(AppResources.IdRes.datePickerContainer);
        // The container's context is used, so the fragment needs a non-null parent container; the
        // date picker is inflated with a themed copy of that context.
        Context context = container.getContext();
        Context appearanceContext = UiHelper.getThemedContext(context);
        View datePickerGroup = LayoutInflater.from(appearanceContext).inflate(AppResources.LayoutRes.layout_datepicker, null);
        // The cast holds only while the date picker layout's root element is a DatePicker.
        datePicker = (DatePicker) datePickerGroup;
        userDateContainer.addView(datePickerGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch on the root, so touches are not passed on to views
        // lying behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleView = view.findViewById(AppResources.IdRes.schedule_title);
        scheduleCompleteTitleView = view.findViewById(AppResources.IdRes.scheduleCompleteTitle);
        scheduleSummaryView = view.findViewById(AppResources.IdRes.scheduleSummary);
        backView = view.findViewById(AppResources.IdRes.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        // initRecycleView has to run before initDirectoryView, because the directory view is
        // handed firstPage and secondPage, which are only built there.
        initRecycleView(view);
        initDatePicker(view);
        initDirectoryView(view);
        bottomToolBar = view.findViewById(AppResources.IdRes.bottom_bar);
        okBtn = view.findViewById(AppResources.IdRes.confirm);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始配置课程表的事情
                startNewMission(v);
            }
        });
    }

    private void initDirectoryView(View view) {
        toolbarTitleView = view.findViewById(AppResources.IdRes.directoryViewTitle);
        toolbarTitleView.setText(getToolbarTitle());
        directoryView = view.findViewById(AppResources.IdRes.directoryView);
        directoryView.setFrontView(firstPage);
        directoryView.setBackView(secondPage);
        directoryView.setViewChangeListener(this);
        // In update mode the directory cannot be navigated; showNext and showPrevious also return
        // early in that mode.
        if (missionMode == MODE_UPDATE_TASK) {
            directoryView.setEnabled(false);
        } else {
            directoryView.setEnabled(true);
        }
    }


    private void initDatePicker(View view) {
        // Starts on today's date from the shared calendar; every date change rebuilds the summary
        // text.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDatePicker();
            }
        });
        // 最早只能选择明天
        datePicker.setMinDate(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Uses the static calendar, so it works only after onCreate has set it, and the result carries
     * the time of day captured in onCreate rather than midnight.
     */
    public static long getDatePickerTimeInMillis(DatePicker datePicker) {
        // DatePicker 对象没有调节时分秒的地方。
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    public void updateDatePicker() {
        // The earliest allowed date is tomorrow, so days are counted from now plus one day.
        long current = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        // 从明天到所选日期的天数向上取整再加一，至少为 1 天
        int day = (int) Math.ceil((getDatePickerTimeInMillis(datePicker) - current) / (ONE_DAY * 1.0f)) + 1;

        // Worked example: picking a date three days ahead gives a difference just under two days,
        // since the calendar's time of day is a little earlier than now; ceil makes it 2, and
        // adding one gives 3 days.
        if (day <= 0) day = 1;
        // Integer division drops the remainder: 100 words over 3 days gives 33 new words per day.
        int dayWordCount = selectedFolderWordCount / day;
        // Test load per day is the daily words times 0.66 rounded up: 33 × 0.66 = 21.78, shown as
        // 22.
        int dayTestWordCount = (int) Math.ceil(dayWordCount * WORD_COST_COEFFICIENT);

        scheduleSummaryView.setText(getString(AppResources.StringRes.schedule_schedule_summary, String.valueOf(day), String.valueOf(dayWordCount), String.valueOf(dayTestWordCount)));
    }

    private void initRecycleView(View view) {
        // Both pages use the same directory layout; the first starts on the root folder at the top
        // of the stack, and the second gets its folder only when the view flips to it.
        firstPage = LayoutInflater.from(view.getContext()).inflate(AppResources.LayoutRes.layout_file_directory, null);
        secondPage = LayoutInflater.from(view.getContext()).inflate(AppResources.LayoutRes.layout_file_directory, null);
        firstRecyclerView = firstPage.findViewById(AppResources.IdRes.recycleView);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        firstFolderAdapter = newFirstFolderAdapter(firstRecyclerView);
        firstRecyclerView.setAdapter(firstFolderAdapter);
        Folder2 folder = folderStack.peek();
        firstFolderAdapter.setFolder(folder);


        firstFolderBack = firstPage.findViewById(AppResources.IdRes.back);
        firstFolderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });
        // The first page shows the root at the start, so its back button is hidden; showNext and
        // showPrevious toggle it when the first page is reused deeper in the path.
        firstFolderBack.setVisibility(View.INVISIBLE);


        secondRecyclerView = secondPage.findViewById(AppResources.IdRes.recycleView);
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        secondFolderAdapter = newSecondFolderAdapter(secondRecyclerView);
        secondRecyclerView.setAdapter(secondFolderAdapter);

        secondFolderBack = secondPage.findViewById(AppResources.IdRes.back);
        secondFolderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        // The second page is only ever shown at depth two or more, so its back button always stays
        // visible.
        secondFolderBack.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBeforeChange(int currentIndex, boolean frontVisible, View nextView) {
        // showNext and showPrevious push or pop before calling advance or retreat, so the top of the
        // stack is the folder the change leads to.
        Folder2 folder = folderStack.peek();
        // The page about to appear is refilled with the target folder, and its back button text
        // becomes that folder's title.
        if (nextView == firstPage) {
            firstFolderAdapter.setFolder(folder);
            firstFolderBack.setText(folder.getTitle());
        } else if (nextView == secondPage) {
            secondFolderAdapter.setFolder(folder);
            secondFolderBack.setText(folder.getTitle());
        }
    }

    @Override
    public void onAfterChange(int currentIndex, boolean frontVisible) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration runs from onStart to onStop, so directory events posted while the fragment
        // is stopped are not handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Adapters are created in onViewCreated, so they may still be null if the view was never
        // built.
        if (firstFolderAdapter != null)
            firstFolderAdapter.release();
        if (secondFolderAdapter != null)
            secondFolderAdapter.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DirectoryEvent event) {
        // The two checks are independent, but an event's message can match only one of the
        // constants.
        if (DIRECTORY_EVENT_SHOW_NEXT.equals(event.message)) {
            showNext(event.folder);
        }
        if (DIRECTORY_EVENT_SELECTED_FOLDER.equals(event.message)) {
            updateSelectedFolder(event.folder);
        }
    }

    public void updateWordCount(int selectedFolderWordCount) {
        this.selectedFolderWordCount = selectedFolderWordCount;


        // When updating, the total is replaced by the stored schedule's remaining test count, if
        // that count is positive; otherwise the folder's count is kept.
        if (missionMode == MODE_UPDATE_TASK) {
            // 修改课程表的时候，已经在课程表中的单词就不需要在此进行安排了。
            // 那么更计划中就应当只剩下没有测试的单词。
            // 查询数据库，将单词量切换为没有被测试过的单词。
            TestSchedule schedule = ScheduleLoader.getTestSchedule(RealmProvider.getCacheDb(true).realm, AccountManager.getInstance().getUserId());
            if (schedule != null) {
                int leftTestTarsNum = schedule.getLeftTestTarsNum();
                if (leftTestTarsNum > 0) {
                    this.selectedFolderWordCount = leftTestTarsNum;
                }
            }
        }

        // With no words the latest date stays unbounded.
        long maxDate = Long.MAX_VALUE;
        if (this.selectedFolderWordCount > 0) {
            // 按每天至少 MIN_WORD_PER_DAY 个单词限制最晚日期。
            int day = 0;
            // Sets the latest date so each day gets at least MIN_WORD_PER_DAY words: 10 words
            // gives 3.33, floor 3, minus 1 gives 2 extra days, so the latest date is tomorrow plus
            // 2 days, three days in all at 3 words each.
            float dayFloat = 1.0f * this.selectedFolderWordCount / MIN_WORD_PER_DAY;
            if (dayFloat > 1) {
                // Up to 5 words the ratio is at most 1 after flooring, and day stays or becomes 0,
                // so tomorrow is the only date left; exactly 3 words gives 1.0, which is not above
                // 1.
                day = (int) Math.floor(dayFloat) - 1;
            }
            maxDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) + ((long) (day) * ONE_DAY);
        }

        // The bound is first widened to the largest value, then set to the computed date.
        datePicker.setMaxDate(Long.MAX_VALUE);
        datePicker.setMaxDate(maxDate);
        //刷新 UI
        updateDatePicker();
    }


    public void showNext(Folder2 folder) {
        if (missionMode == MODE_UPDATE_TASK) {
            return;
        }
        // Push happens before advance so onBeforeChange reads the new folder from the top of the
        // stack.
        folderStack.push(folder);
        // A third folder shows again on the first page, which now needs its back button; a fourth
        // lands on the second page, whose back button is always visible.
        if (folderStack.size() == 3) {
            setBackViewVisible(true);
        }

        directoryView.advance();
    }

    public boolean showPrevious() {
        if (missionMode == MODE_UPDATE_TASK) {
            return false;
        }
        // At the root there is nothing to go back to, so the view is not changed.
        if (folderStack.size() == 1) {
            return false;
        }

        // Popping from two leaves only the root, which returns to the first page, so its back
        // button is hidden again.
        if (folderStack.size() == 2) {
            //已经恢复成第一页。
            setBackViewVisible(false);
        }
        // Pop happens before retreat so onBeforeChange sees the parent folder on top.
        folderStack.pop();
        //显示上一个目录
        return directoryView.retreat();
    }


    private void setBackViewVisible(boolean show) {
        if (show) {
            firstFolderBack.setVisibility(View.VISIBLE);
        } else {
            firstFolderBack.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void loadTheme() {
        FragmentActivity activity = getActivity();
        bottomToolBar.setBackground(currentTheme.getToolbarBackground(activity));
        backView.setBackground(currentTheme.getBackButtonBackground(activity));
        backView.setImageTintList(currentTheme.getIconTintList(activity));
        //title
        toolbarTitleView.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTitleColor());
        titleView.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTitleColor());
        scheduleCompleteTitleView.setTextColor(UiHelper.getInstance().getTheme("test_page_theme", PageThemeKey.class).getTitleColor());
    }

    public static ScheduleMakerFragment newFragment(
            Context context, int mode, String userDBType,
            Class<? extends ScheduleMakerFragment> fragmentClass) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_MISSION_MODE, mode);
        bundle.putString("key_user_db_type", userDBType);
        // The class is built by name through its no-argument constructor, then gets the mode and
        // database type bundle that onCreate reads.
        ScheduleMakerFragment fragment = (ScheduleMakerFragment) Fragment.instantiate(context, fragmentClass.getName());
        fragment.setArguments(bundle);
        return fragment;
    }
}
