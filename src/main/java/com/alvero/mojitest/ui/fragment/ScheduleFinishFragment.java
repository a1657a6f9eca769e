/*
 * Covers the screen when the missions of the current schedule are done, shows the title of the
 * schedule's folder, and marks the schedule finished. It offers three actions: back, share a
 * report, and start a new task. onCreate builds its state from the "key_user_db_type" argument set
 * by newFragment: a mission query and a ScheduleRange for that type. Each action reaches the
 * hosting activity only through TestsTaskActivity's EventBus post methods, never through direct
 * calls.
 */
package com.alvero.mojitest.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.query.MissionQuery;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcbase.util.ShareTextBuilder;
import com.alvero.hcbase.util.ShareUtils;
import com.alvero.hcbase.util.TimeFormatter;
import com.alvero.mojidict.exercise.ExerciseStats;
import com.alvero.mojidict.exercise.MissionManager;
import com.alvero.mojidict.exercise.ScheduleRange;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.TestsTaskActivity;

import java.util.concurrent.TimeUnit;

public class ScheduleFinishFragment extends BaseCompatFragment implements View.OnClickListener {

    private String userDBType;

    private View mBackView;
    private View mReportView;
    private Button mNewTaskBtn;
    private TextView summaryView;

    private MissionQuery<Schedule.ScheduleParams> missionQuery;
    private ScheduleRange scheduleWrapper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to exist, so the fragment should be created through newFragment.
        userDBType = getArguments().getString("key_user_db_type");
        missionQuery = MissionManager.createQuery(true, userDBType);
        scheduleWrapper = new ScheduleRange(MissionManager.getSchedule(missionQuery));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the layout root are not applied.
        View contentView = inflater.inflate(R.layout.fragment_schedule_finish, null);

        // Consuming every touch stops taps from falling through to the list underneath in
        // rootView. Child views with click listeners still receive theirs.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        contentView.setOnTouchListener(touchListener);

        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackView = view.findViewById(R.id.back);
        mReportView = view.findViewById(R.id.report);
        mNewTaskBtn = view.findViewById(R.id.newTask);
        summaryView = view.findViewById(R.id.summary);

        // The folder is read from the user realm opened with the query's folder id. When the
        // folder is missing, the summary becomes INVISIBLE, which keeps its space in the layout.
        String scheduleFolderId = scheduleWrapper.getFolderId();
        io.realm.Realm testTaskDB = RealmProvider.getUserRealm(true, userDBType, missionQuery.params.folderId).realm;
        Folder2 folder = FileManager.getFolder(testTaskDB, scheduleFolderId);
        if (folder != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(getString(R.string.schedule_finish_schedule_title, folder.getTitle()));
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
        // The activity chooses this screen only while getSchedule().isFinished() is false, and
        // this sets that flag on the fragment's ScheduleRange.
        scheduleWrapper.setFinished(true);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vId = v.getId();
        if (vId == R.id.back) {
            TestsTaskActivity.postRemoveFinishView();
        } else if (vId == R.id.report) {
            String folderId = scheduleWrapper.getFolderId();

            io.realm.Realm testTaskDB = RealmProvider.getUserRealm(true, userDBType, missionQuery.params.folderId).realm;
            Folder2 folder = FileManager.getFolder(testTaskDB, folderId);

            int doneCount = ExerciseStats.countDone(missionQuery, scheduleWrapper.getSchedule());
            // This is the time from the schedule's start until now. It is floored at one day when
            // formatted: 3 hours is shown as one day, while 50 hours stays 50 hours.
            long duration = System.currentTimeMillis() - scheduleWrapper.getStartTime();
            int totalCount = ExerciseStats.countTotal(missionQuery, scheduleWrapper.getSchedule());
            String factText = getString(R.string.schedule_finish_share,
                    TimeFormatter.formatDuration(context, Math.max(TimeUnit.DAYS.toMillis(1), duration)), doneCount, totalCount);
            // The folder may have been removed; there is no title to share then
            if (folder == null) {
                return;
            }
            // The share text combines the folder title with the duration and the done and total
            // mission counts.
            String text = ShareTextBuilder.build(folder.getTitle(), factText);
            ShareUtils.shareText(context, text);
        } else if (vId == R.id.newTask) {
            // The activity then replaces this fragment with a new maker.
            TestsTaskActivity.postShowScheduleMaker();
        }
    }

    /**
     * Stores the type under the key that onCreate reads back.
     */
    public static ScheduleFinishFragment newFragment(String userDBType) {
        Bundle args = new Bundle();
        args.putString("key_user_db_type", userDBType);

        ScheduleFinishFragment fragment = new ScheduleFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
