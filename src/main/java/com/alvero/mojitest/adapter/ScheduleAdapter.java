/*
 * Lists the logged-in user's schedules of scheduleType 0 from the exercise Realm and marks the one
 * in use. refresh, also run by the constructor, queries them again and redraws. toggleEditMode
 * flips the flag that shows the "Use" button. On bind, each row's title comes from the folder
 * named in the schedule's params, and its deadline is the end time formatted as a date. A "Use"
 * tap puts that schedule in use, flags the manager fragment and queries again so the in-use mark
 * moves.
 */
package com.alvero.mojitest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.mojidict.exercise.ExerciseScheduler;
import com.alvero.mojidict.exercise.model.Schedule;
import com.alvero.hcdictbase.adapter.ScheduleHolder;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.fragment.ScheduleManagerFragment;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's schedules made here (ExerciseScheduler), with the one in use marked. In edit mode
 * each other schedule offers "Use", which puts it in use and tells the manager to report a change.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {
    private final Context context;
    /**
     * The manager fragment; a "Use" tap calls its setNeedRefresh.
     */
    private final ScheduleManagerFragment fragment;
    private final List<Schedule> schedules = new ArrayList<>();
    /**
     * Off at first; it only changes whether the "Use" buttons show.
     */
    private boolean editMode;

    public ScheduleAdapter(Context context, ScheduleManagerFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // Queries at once so the first layout already has rows.
        refresh();
    }

    public void refresh() {
        schedules.clear();
        // Filters on the current user id and scheduleType 0; schedules of other users or types
        // never show.
        schedules.addAll(RealmProvider.getExerciseRealm(true).realm.where(Schedule.class)
                .equalTo("userId", AccountManager.getInstance().getUserId()).equalTo("scheduleType", 0).findAll());
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    @NonNull
    @Override
    public ScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ScheduleHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleHolder holder, int position) {
        final Schedule schedule = schedules.get(position);
        Schedule.ScheduleParams params = schedule.getParams();
        // The folder is looked up in the user Realm chosen by the params' targetSrcId and
        // folderId.
        Folder2 folder = FileManager.getFolder(
                RealmProvider.getUserRealm(true, params.targetSrcId, params.folderId).realm, params.folderId);
        // When no folder is found, the generic test title is used instead of the folder's title.
        holder.title.setText(folder == null ? context.getString(R.string.schedule_test_title)
                : context.getString(R.string.schedule_title_folders, folder.getTitle()));
        holder.deadline.setText(context.getString(R.string.schedule_item_deadline,
                DateFormat.getDateInstance().format(new Date(schedule.getEndTime()))));
        holder.inUse.setVisibility(schedule.isUsing() ? View.VISIBLE : View.GONE);
        // The schedule already in use never shows "Use", even in edit mode.
        holder.use.setVisibility(editMode && !schedule.isUsing() ? View.VISIBLE : View.GONE);
        holder.use.setOnClickListener(v -> {
            // The schedule goes into use before refresh runs, so the new query already sees the
            // change.
            ExerciseScheduler.getInstance().useSchedule(schedule.getIdentity());
            fragment.setNeedRefresh(true);
            refresh();
        });
    }
}
