/*
 * Shows the end screen of a finished schedule, with a summary line and buttons to go back, share a
 * progress report or start a new task. onCreate builds the mission query from the user database
 * type in the arguments and wraps the schedule it yields in a ScheduleRange. The view setup,
 * onActivityCreated and the click handler all share that wrapper. The schedule is marked finished
 * once the activity is created. The report button counts done and total items through
 * ExerciseStats and shares them together with the elapsed time.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalveno.mojidict.core.query.MissionQuery;
import com.zalveno.mojidict.core.utils.RealmUtils;
import com.alvero.hcbase.util.ShareUtils;
import com.alvero.hcbase.util.ShareTextBuilder;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.hcdictbase.utils.ScheduleTextHelper;
import com.alvero.mojidict.exercise.ExerciseStats;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Schedule;

import java.util.concurrent.TimeUnit;

public class ScheduleFinishFragment extends BaseCompatFragment implements
        View.OnClickListener {

    private View mBackView;
    private View mReportView;
    private Button mNewTaskBtn;

    private MissionQuery<Schedule.ScheduleParams> missionQuery;
    private ScheduleRange scheduleWrapper;
    private TextView summaryView;
    private String userDBType;

    /**
     * Argument key under which newFragment stores the user database type that onCreate reads back.
     */
    private static final String KEY_USER_DB_TYPE = "key_user_db_type";

    /**
     * onCreate reads getArguments without a null check, so the fragment must be built through this
     * factory for the type to be present, and it stays in the arguments Bundle when the fragment
     * is recreated.
     */
    public static ScheduleFinishFragment newFragment(String userDBType) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_DB_TYPE, userDBType);

        ScheduleFinishFragment fragment = new ScheduleFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userDBType = getArguments().getString(KEY_USER_DB_TYPE);
        // The query and the schedule are resolved once here and reused by onViewCreated and
        // onClick.
        missionQuery = MissionManager.createQuery(true, userDBType);
        scheduleWrapper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_finish,null);
        // 拦截触摸事件，避免穿透到下层界面
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root, including those on areas with
                // no widget.
                return true;
            }
        });
        return  view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackView = view.findViewById(R.id.back);
        mReportView = view.findViewById(R.id.report);
        mNewTaskBtn = view.findViewById(R.id.newTask);
        summaryView = view.findViewById(R.id.summary);
        // A null summary hides the view with INVISIBLE rather than GONE, so the view still takes
        // up its space in the layout.
        String summary = ScheduleTextHelper.getSummary(scheduleWrapper.getSchedule(), view.getContext());
        if (summary!=null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(getString(R.string.schedule_finish_schedule_title,
                    summary));
        } else {
            summaryView.setVisibility(View.INVISIBLE);
        }

        mBackView.setOnClickListener(this);
        mReportView.setOnClickListener(this);
        mNewTaskBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The schedule is flagged finished as soon as this screen is attached to its activity,
        // before any button is pressed.
        scheduleWrapper.setFinished(true);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.back) {
            BaseTestsTaskActivity.closeTask();
        } else if (id == R.id.report) {
            // Nothing is shared when RealmUtils reports the schedule as invalid, since the counts
            // below read from it.
            if (RealmUtils.isInvalid(scheduleWrapper.getSchedule())) return;
            int doneCount = ExerciseStats.countDone(missionQuery, scheduleWrapper.getSchedule());
            // Milliseconds since the start time kept in the wrapper.
            long elapsed = System.currentTimeMillis() - scheduleWrapper.getStartTime();
            int totalCount = ExerciseStats.countTotal(missionQuery, scheduleWrapper.getSchedule());
            // The duration shown is at least one day: 3 hours elapsed, which is 10,800,000 ms, is
            // below 86,400,000 ms, so one day is formatted, while 2.5 days elapsed is formatted as
            // is.
            String shareContent = getString(R.string.schedule_finish_share,
                    TimeFormatter.formatDuration(context, Math.max(TimeUnit.DAYS.toMillis(1), elapsed)),
                    doneCount,
                    totalCount);
            // The shared text combines the schedule summary, which can be null as the check in
            // onViewCreated shows, with the report line.
            ShareUtils.shareText(context, ShareTextBuilder.build(ScheduleTextHelper.getSummary(scheduleWrapper.getSchedule(), v.getContext()),shareContent));
        } else if (id == R.id.newTask) {
            BaseTestsTaskActivity.startNewTask();
        }
    }
}
