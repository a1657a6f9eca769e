/*
 * Lets the user pick a word folder and an end date and turns them into a new exercise schedule, or
 * changes only the end date of the current one, depending on the mode given in the arguments.
 * onCreate reads the mode and user database type, pushes the root folder onto folderStack and
 * loads the current schedule through missionQuery. onViewCreated then builds two folder pages that
 * the DirectoryView swaps between, then the date picker and the confirm button, in that order
 * because later steps use views the earlier ones create. Choosing a folder loads its word count
 * asynchronously; updateWordCount caps the picker's latest date from that count, and
 * updateDatePicker turns the picked date into a summary of days, words per day and cost. Folder
 * navigation and selection arrive as EventBus events while the fragment is started, and confirming
 * sends a create or update request to ExerciseScheduler, wrapped by the listener's onStartMaker
 * and onFinishMaker.
 */
package com.alvero.mojitest.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.core.model.Folder2;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcbase.utils.DisposableUtils;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.mojidict.exercise.ExerciseScheduler;
import com.alvero.mojidict.exercise.ExerciseStats;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleCreateRequest;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleResultCallback;
import com.alvero.mojidict.exercise.scheduler.request.ScheduleUpdateRequest;
import com.alvero.mojitest.R;
import com.alvero.hcdictbase.adapter.FolderAdapter;
import com.alvero.mojitest.adapter.TestFolderAdapter;
import com.alvero.mojitest.loader.WordCountLoader;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.alvero.hcdictbase.widget.DirectoryView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划制定 fragment
 */

public class ScheduleMakerFragment extends BaseCompatFragment implements DirectoryView.ViewChangeListener {

    /**
     * Argument key for the mode, one of the MODE_ constants below; newFragment writes it and
     * onCreate reads it.
     */
    public static final String ARGUMENT_MISSION_MODE = "mission_mode";

    /**
     * Calls newMission with renew set to true straight away, with no confirmation dialog.
     */
    public static final int MODE_NEW_TASK_REMOVE_OLD = 0; // 新建计划，移除原计划

    /**
     * Only the end date can change: folder navigation and selection are disabled, and the word
     * count comes from the existing schedule's undone words.
     */
    public static final int MODE_UPDATE_TASK = 1; // 编辑计划

    /**
     * Same request as MODE_NEW_TASK_REMOVE_OLD, but only after the user confirms in a dialog.
     */
    public static final int MODE_RENEW_TASK = 2; // 新建计划，重新开始

    /**
     * Calls newMission with renew set to false, so any existing schedule on the same folder blocks
     * creation.
     */
    public static final int MODE_ADD_TASK = 3; // 新建计划

    private static final String TAG = "ScheduleMakerFragment";

    /**
     * Added to the current time both for the picker's minimum date and for the start date of a
     * created schedule.
     */
    private static final int MIN_DAY = 1; // 最小计划天数

    /**
     * updateWordCount caps the end date so that each day gets roughly at least this many words.
     */
    private static final int MIN_WORD_PER_DAY = 3; // 最少计划单词数目

    /**
     * updateDatePicker multiplies the words per day by this and rounds up to get the cost it
     * shows.
     */
    private static final float WORD_COST_COEFFICIENT = 0.66f; // 单词消耗率

    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1); // 一天的毫秒数

    /**
     * Static, so every instance shares it and getDatePickerTimeInMillis rewrites its date; its
     * time-of-day fields keep the values from when the class was loaded.
     */
    private static final Calendar CALENDAR = Calendar.getInstance(); // 日历计算器

    /**
     * This and DIRECTORY_EVENT_SELECTED_FOLDER are matched against a DirectoryEvent's message in
     * onMessageEvent.
     */
    public static final String DIRECTORY_EVENT_SHOW_NEXT = "show_next"; // 目录事件：指示目录展示下一级

    public static final String DIRECTORY_EVENT_SELECTED_FOLDER = "selected_folder"; // 目录事件：指示选中一个目录

    private View rootView;

    private View bottomToolBar;

    private ImageView backView;

    private TextView titleView;

    private View firstPage;

    private View secondPage;

    private Button firstFolderBack;

    private Button secondFolderBack;

    private RecyclerView firstRecyclerView;

    private FolderAdapter firstFolderAdapter;

    private RecyclerView secondRecyclerView;

    private FolderAdapter secondFolderAdapter;

    private DatePicker datePicker;

    private Button okBtn;

    private TextView scheduleSummaryView;

    private OnScheduleMakerListener scheduleMakerListener;

    /**
     * Path from the root folder down to the folder on screen. The top is what onBeforeChange loads
     * into the incoming page, and the size decides whether the first page's back button shows.
     */
    private Stack<Folder2> folderStack;

    private DirectoryView directoryView;

    private WordDetailTheme wordDetailTheme;

    /**
     * Word count of the chosen folder, or of the undone words in update mode. It stays zero until
     * a count is loaded, and startNewMission refuses to go on while it is zero or less.
     */
    private int selectedFolderWordCount;

    private int missionMode;

    private String userDBType;

    /**
     * Root folder id from preferences; it opens the user realm, is stored in new schedule params
     * and is compared with existing params to find conflicts.
     */
    private String parentFolderId;

    /**
     * Wraps the schedule found through missionQuery in onCreate; update mode reads its folder id
     * and params from here.
     */
    private ScheduleRange scheduleWrapper;

    private MissionQuery<Schedule.ScheduleParams> missionQuery;

    /**
     * Pending word-count load. It is disposed before each new load and in onDestroy, so only the
     * latest selection's result reaches updateWordCount.
     */
    private Disposable wordCountDisposable;

    public ScheduleMakerFragment() {
        wordDetailTheme = UiHelper.getInstance().getWordDetailTheme();
        selectedFolderWordCount = 0;
    }

    /**
     * Host callbacks: the loading pair wraps each word-count load, onStartMaker fires just before
     * a create or update request, and onFinishMaker fires when that request's callback returns,
     * whether or not it succeeded.
     */
    public interface OnScheduleMakerListener {

        void showLoadingView();

        void hiddenLoadingView();

        void onStartMaker();

        void onFinishMaker();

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

    public void setScheduleMakerListener(OnScheduleMakerListener listener) {
        scheduleMakerListener = listener;
    }

    public String getUserDBType() {
        return userDBType;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public int getMissionMode() {
        return missionMode;
    }

    /**
     * Arguments must be present, as newFragment sets them. The folder stack and schedule are
     * loaded here so they exist before onViewCreated builds views from them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        missionMode = bundle.getInt(ARGUMENT_MISSION_MODE);
        userDBType = bundle.getString("key_user_db_type");

        // 初始化主文件夹
        initFolders();

        missionQuery = MissionManager.createQuery(true, userDBType);
        scheduleWrapper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
    }

    /**
     * The stack starts with only the root folder, the level at which the first page's back button
     * stays hidden.
     */
    private void initFolders() {
        parentFolderId = PrivacyPreferences.getInstance().getRootFolderId(userDBType, 0);
        Folder2 currentFolder = FileManager.getFolder(
                RealmProvider.getUserRealm(true, userDBType, parentFolderId).realm, parentFolderId);
        folderStack = new Stack<>();
        folderStack.push(currentFolder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_maker, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 防止穿透
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleView = view.findViewById(R.id.schedule_title);
        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Order matters: initDirectoryView needs the pages made by initRecycleView, and
        // initSelectedFolder updates both adapters and, once the count arrives, the date picker.
        initRecycleView(view);
        initDatePicker(view);
        initDirectoryView(view);
        initSelectedFolder();

        bottomToolBar = view.findViewById(R.id.bottom_bar);
        okBtn = view.findViewById(R.id.confirm);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewMission(v);
            }
        });
    }

    /**
     * Restores the folder last stored as current in preferences and starts loading its word count;
     * if that id no longer resolves to a folder, nothing is selected.
     */
    private void initSelectedFolder() {
        // In update mode the plan's folder and its words not done, set above, stay.
        if (missionMode == MODE_UPDATE_TASK) {
            return;
        }
        String folderId = PrivacyPreferences.getInstance().getCurrentFolderId(userDBType, 0);
        Folder2 folder = FileManager.getFolder(
                RealmProvider.getUserRealm(true, userDBType, parentFolderId).realm, folderId);
        if (folder != null) {
            updateSelectedFolder(folder);
        }
    }

    /**
     * In update mode the title names the schedule's folder and the directory is disabled, so the
     * folder cannot change.
     */
    private void initDirectoryView(View view) {
        TextView directoryViewTitle = view.findViewById(R.id.directoryViewTitle);

        if (missionMode == MODE_UPDATE_TASK) {
            String folderId = scheduleWrapper.getFolderId();
            Folder2 folder = FileManager.getFolder(
                    RealmProvider.getUserRealm(true, userDBType, parentFolderId).realm, folderId);
            if (folder != null) {
                directoryViewTitle.setText(StringUtils.format("%s%s", getString(R.string.schedule_test_title),
                        folder.getTitle()));
            }
        }

        directoryView = view.findViewById(R.id.directoryView);
        directoryView.setFrontView(firstPage);
        directoryView.setBackView(secondPage);
        directoryView.setViewChangeListener(this);

        if (missionMode == MODE_UPDATE_TASK) {
            directoryView.setEnabled(false);
        } else {
            directoryView.setEnabled(true);
        }
    }

    private void initDatePicker(View view) {
        ((ViewGroup) view.findViewById(R.id.datePickerContainer)).addView(View.inflate(view.getContext(), R.layout.layout_datepicker, null));
        datePicker = view.findViewById(R.id.datePicker);
        // The starting date is read from the shared CALENDAR, so it is the class-load day until
        // getDatePickerTimeInMillis has written a picked date into it.
        datePicker.init(
                CALENDAR.get(Calendar.YEAR),
                CALENDAR.get(Calendar.MONTH),
                CALENDAR.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateDatePicker();
                    }
                });
        datePicker.setMinDate(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(MIN_DAY));

        scheduleSummaryView = view.findViewById(R.id.scheduleSummary);
        if (missionMode == MODE_UPDATE_TASK) {
            // 获取任务的单词数目
            int wordCount = scheduleWrapper.getSchedule() == null ? 0
                    : ExerciseStats.countTotal(missionQuery, scheduleWrapper.getSchedule()) - ExerciseStats.countDone(missionQuery, scheduleWrapper.getSchedule());
            if (wordCount > 0) {
                updateWordCount(wordCount);
            } else {
                updateDatePicker();
            }
        } else {
            updateDatePicker();
        }
    }

    /**
     * Replaces only the date of the shared CALENDAR and keeps its time of day, so the result is
     * the picked day at that fixed time.
     */
    private static long getDatePickerTimeInMillis(DatePicker datePicker) {
        CALENDAR.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth());
        return CALENDAR.getTimeInMillis();
    }

    /**
     * Shows the schedule length and daily load for the picked date. Example: 100 words, with
     * countDays returning 10, gives 10 words per day by integer division and a cost of ceil(0.66 ×
     * 10) = 7.
     */
    private void updateDatePicker() {
        long minTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(MIN_DAY);
        long maxTime = getDatePickerTimeInMillis(datePicker);
        // 计算计划所需天数
        int diff = MissionManager.countDays(minTime, maxTime);
        // 每天需要拥有的单词数
        int wordCount = selectedFolderWordCount / diff;
        int wordCost = (int) Math.ceil(WORD_COST_COEFFICIENT * wordCount);
        scheduleSummaryView.setText(getString(
                R.string.schedule_schedule_summary,
                String.valueOf(diff),
                String.valueOf(wordCount),
                String.valueOf(wordCost)));
    }

    /**
     * Checks the input for the current mode, then either creates a schedule or updates the end
     * date of the current one.
     */
    private void startNewMission(final View view) {
        final Context context = view.getContext();

        if (missionMode == MODE_NEW_TASK_REMOVE_OLD ||
                missionMode == MODE_RENEW_TASK ||
                missionMode == MODE_ADD_TASK) {

            final FolderAdapter adapter = firstFolderAdapter;
            // Creation modes take the selection from the first page's adapter.
            final Folder2 selectedFolder = adapter.getSelectedFolder();
            if (selectedFolder == null) {
                Toast.makeText(context, R.string.schedule_error_folder_null, Toast.LENGTH_SHORT).show();
                return;
            }

            if (selectedFolderWordCount <= 0) {
                Toast.makeText(context, R.string.schedule_error_empty_folder, Toast.LENGTH_SHORT).show();
                return;
            }

            if (missionMode == MODE_ADD_TASK) {
                newMission(selectedFolder, false);
            } else if (missionMode == MODE_NEW_TASK_REMOVE_OLD) {
                newMission(selectedFolder, true);
            } else if (missionMode == MODE_RENEW_TASK) {
                // Renewal goes ahead only on OK; cancel leaves everything unchanged.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.schedule_renew_mission)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                newMission(selectedFolder, true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

        } else if (missionMode == MODE_UPDATE_TASK) {

            // 更新 task
            if (MissionManager.getSchedule(missionQuery) == null) {
                Toast.makeText(context, R.string.schedule_error_mission, Toast.LENGTH_SHORT).show();
                return;
            }

            // In this mode the count is the undone words set in initDatePicker, because folder
            // selection is disabled.
            if (selectedFolderWordCount <= 0) {
                Toast.makeText(context, R.string.schedule_error_mission, Toast.LENGTH_SHORT).show();
                return;
            }

            if (scheduleMakerListener != null) {
                scheduleMakerListener.onStartMaker();
            }

            // 开启调度
            Date endDate = new Date(getDatePickerTimeInMillis(datePicker));
            // The existing schedule's params are reused, so only the end date changes.
            Schedule.ScheduleParams params = scheduleWrapper.getParams();
            ScheduleUpdateRequest scheduleUpdateRequest = new ScheduleUpdateRequest(params);
            scheduleUpdateRequest.endDate = endDate;
            ExerciseScheduler.getInstance().updateSchedule(scheduleUpdateRequest, new ScheduleResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (scheduleMakerListener != null) {
                        scheduleMakerListener.onFinishMaker();
                    }
                }
            });

        }
    }

    /**
     * Rejects the folder if another schedule already uses it, then builds a create request that
     * starts one day from now and ends on the picked date.
     */
    private void newMission(Folder2 selectedFolder, boolean renew) {
        List<Schedule.ScheduleParams> params = ExerciseScheduler.getParamsList(userDBType, 0);
        Schedule.ScheduleParams foundParam = null;
        // 检查计划的冲突
        if (params != null) {
            // If several params match, the last one wins.
            for (Schedule.ScheduleParams param : params) {
                String parentId = param.parentFolderId;
                String folderId = param.folderId;
                if (TextUtils.equals(parentId, parentFolderId)
                        && TextUtils.equals(folderId, selectedFolder.getFolderID())) {
                    foundParam = param;
                }
            }
        }

        // Without renew, any match blocks creation. With renew, a match is allowed only if it
        // equals the current schedule's params; e.g. renewing on the folder the current plan uses
        // passes, while a folder held by a different plan fails.
        if (foundParam != null && (renew ? !foundParam.equals(MissionManager.createQuery(true, userDBType).params) : true)) {
            String info = getString(R.string.schedule_confirm_fail, selectedFolder.getTitle());
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            return;
        }

        if (scheduleMakerListener != null) {
            scheduleMakerListener.onStartMaker();
        }

        Date systemMinDate = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(MIN_DAY));
        Date endDate = new Date(getDatePickerTimeInMillis(datePicker));
        // 创建计划参数
        Schedule.ScheduleParams scheduleParams = new Schedule.ScheduleParams(Schedule.generateRandomID());
        scheduleParams.toLanguage = "ja";
        scheduleParams.fromLanguage = java.util.Locale.getDefault().getLanguage();
        scheduleParams.classify = "normal";
        scheduleParams.folderId = selectedFolder.getFolderID();
        scheduleParams.parentFolderId = parentFolderId;
        scheduleParams.targetSrcId = userDBType;
        scheduleParams.scheduleType = 0;
        ScheduleCreateRequest scheduleCreateRequest = new ScheduleCreateRequest(scheduleParams);
        scheduleCreateRequest.startDate = systemMinDate;
        scheduleCreateRequest.endDate = endDate;
        scheduleCreateRequest.renew = renew;
        ExerciseScheduler.getInstance().createSchedule(scheduleCreateRequest, new ScheduleResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (scheduleMakerListener != null) {
                    scheduleMakerListener.onFinishMaker();
                }
            }
        });
    }

    /**
     * Both pages inflate the same layout and get their own adapter. The first starts at the root,
     * so its back button is hidden; the second is reached only after advancing, so its back button
     * is always visible.
     */
    private void initRecycleView(View view) {
        firstPage = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_file_directory, null);
        secondPage = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_file_directory, null);

        // 第一页
        firstRecyclerView = firstPage.findViewById(R.id.recycleView);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        firstFolderAdapter = new TestFolderAdapter(firstRecyclerView, this);
        firstRecyclerView.setAdapter(firstFolderAdapter);

        // In update mode the schedule's folder is marked in the first adapter before the adapter
        // is filled with the root.
        if (missionMode == MODE_UPDATE_TASK) {
            String folderId = scheduleWrapper.getFolderId();
            Folder2 folder = FileManager.getFolder(
                    RealmProvider.getUserRealm(true, userDBType, parentFolderId).realm, folderId);
            if (folder != null) {
                firstFolderAdapter.updateFolder(folder);
            }
        }

        firstFolderAdapter.setFolder(folderStack.peek());
        firstFolderBack = firstPage.findViewById(R.id.back);
        firstFolderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });
        firstFolderBack.setVisibility(View.INVISIBLE);

        // 第二页
        secondRecyclerView = secondPage.findViewById(R.id.recycleView);
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        secondFolderAdapter = new TestFolderAdapter(secondRecyclerView, this);
        secondRecyclerView.setAdapter(secondFolderAdapter);

        secondFolderBack = secondPage.findViewById(R.id.back);
        secondFolderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });
        secondFolderBack.setVisibility(View.VISIBLE);
    }

    /**
     * Runs before a page swap. showNext pushes and showPrevious pops before moving, so the stack's
     * top is the folder the incoming page should list, and its back button shows that folder's
     * title.
     */
    @Override
    public void onBeforeChange(int currentIndex, boolean frontVisible, View nextView) {
        Folder2 folder = folderStack.peek();
        if (nextView == firstPage) {
            firstFolderAdapter.setFolder(folder);
            firstFolderBack.setText(folder.getTitle());

        } else if (nextView == secondPage) {
            secondFolderAdapter.setFolder(folder);
            secondFolderBack.setText(folder.getTitle());
        }
    }

    @Override
    public void onAfterChange(int currentIndex, boolean next) {

    }

    /**
     * Directory events are received only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (firstFolderAdapter != null) {
            firstFolderAdapter.release();
        }
        if (secondFolderAdapter != null) {
            secondFolderAdapter.release();
        }
        DisposableUtils.dispose(wordCountDisposable);
        super.onDestroy();
    }

    /**
     * The event type comes from another package but is matched against this class's constants. A
     * show-next message moves one level down, and a selected-folder message reloads the word
     * count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment.DirectoryEvent event) {
        if (ScheduleMakerFragment.DIRECTORY_EVENT_SHOW_NEXT.equals(event.message)) {
            showNext(event.folder);
        }
        if (ScheduleMakerFragment.DIRECTORY_EVENT_SELECTED_FOLDER.equals(event.message)) {
            updateSelectedFolder(event.folder);
        }
    }

    /**
     * Marks the folder in both pages, cancels any pending count load and starts a new one; a null
     * count is treated as zero.
     */
    private void updateSelectedFolder(final Folder2 folder) {
        firstFolderAdapter.updateFolder(folder);
        secondFolderAdapter.updateFolder(folder);

        DisposableUtils.dispose(wordCountDisposable);
        showLoadingView();
        wordCountDisposable = WordCountLoader.loadWordCount(userDBType, folder)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer wordCount) throws Exception {
                        hiddenLoadingView();
                        updateWordCount(wordCount != null ? wordCount : 0);
                    }
                });
    }

    /**
     * Caps the end date so that each day gets roughly at least MIN_WORD_PER_DAY words. Example: 30
     * words gives 30 / 3 = 10, so days = 9 and the latest date is now + 1 + 9 = 10 days; 5 words
     * gives 1.67, so days = 0 and only tomorrow is allowed; zero words removes the cap.
     */
    private void updateWordCount(int wordCount) {
        selectedFolderWordCount = wordCount;
        // 根据选择的单词数目，计算选择器中的最大日期
        long maxTime;
        if (selectedFolderWordCount > 0) {
            float minDay = selectedFolderWordCount / (MIN_WORD_PER_DAY * 1.0f);
            int days = minDay > 1 ? (int) Math.floor(minDay) - 1 : 0;
            maxTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(MIN_DAY) + days * ONE_DAY;
        } else {
            maxTime = Long.MAX_VALUE;
        }
        datePicker.setMaxDate(Long.MAX_VALUE);
        datePicker.setMaxDate(maxTime);
        // Needed even if the date did not move, because the summary depends on the new count.
        updateDatePicker();
    }

    /**
     * Ignored in update mode. A stack size of 3 means the first page is about to show a non-root
     * folder, so its back button appears.
     */
    public void showNext(Folder2 folder) {
        if (missionMode == MODE_UPDATE_TASK) {
            return;
        }

        // 显示目录的下一级
        folderStack.push(folder);
        if (folderStack.size() == 3) {
            setBackViewVisible(true);
        }
        directoryView.advance();
    }

    /**
     * Returns false at the root or in update mode. Leaving size 2 means the first page will show
     * the root again, so its back button is hidden; popping before retreat lets onBeforeChange see
     * the parent folder.
     */
    public boolean showPrevious() {
        if (missionMode == MODE_UPDATE_TASK) {
            return false;
        }

        // 显示目录的上一级
        if (folderStack.size() == 1) {
            return false;
        } else if (folderStack.size() == 2) {
            setBackViewVisible(false);
        }
        folderStack.pop();
        return directoryView.retreat();
    }

    private void setBackViewVisible(boolean visible) {
        if (visible) {
            firstFolderBack.setVisibility(View.VISIBLE);
        } else {
            firstFolderBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Styles bottomToolBar, backView and titleView, so the views from onViewCreated must already
     * exist.
     */
    @Override
    protected void loadTheme() {
        Context context = getActivity();
        bottomToolBar.setBackground(wordDetailTheme.getToolbarBackground(context));
        backView.setBackground(wordDetailTheme.getBackground(context));
        backView.setImageTintList(wordDetailTheme.getTintList(context));
        titleView.setTextColor(Color.BLACK);
    }

    /**
     * Fills the two arguments that onCreate reads, so getArguments there is not null.
     */
    public static ScheduleMakerFragment newFragment(int missionMode, String userDBType) {
        Bundle args = new Bundle();
        args.putInt(ScheduleMakerFragment.ARGUMENT_MISSION_MODE, missionMode);
        args.putString("key_user_db_type", userDBType);
        ScheduleMakerFragment fragment = new ScheduleMakerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
