package com.alvero.mojitest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.mojidict.exercise.ExerciseScheduler;
import com.alvero.mojidict.exercise.model.Schedule;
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
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.Holder> {
    private final Context context;
    private final ScheduleManagerFragment fragment;
    private final List<Schedule> schedules = new ArrayList<>();
    private boolean editMode;

    public ScheduleAdapter(Context context, ScheduleManagerFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        refresh();
    }

    public void refresh() {
        schedules.clear();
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
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Schedule schedule = schedules.get(position);
        Schedule.ScheduleParams params = schedule.getParams();
        Folder2 folder = FileManager.getFolder(
                RealmProvider.getUserRealm(true, params.targetSrcId, params.folderId).realm, params.folderId);
        holder.title.setText(folder == null ? context.getString(R.string.schedule_test_title)
                : context.getString(R.string.schedule_title_folders, folder.getTitle()));
        holder.deadline.setText(context.getString(R.string.schedule_item_deadline,
                DateFormat.getDateInstance().format(new Date(schedule.getEndTime()))));
        holder.inUse.setVisibility(schedule.isUsing() ? View.VISIBLE : View.GONE);
        holder.use.setVisibility(editMode && !schedule.isUsing() ? View.VISIBLE : View.GONE);
        holder.use.setOnClickListener(v -> {
            ExerciseScheduler.getInstance().useSchedule(schedule.getIdentity());
            fragment.setNeedRefresh(true);
            refresh();
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView deadline;
        final TextView inUse;
        final View use;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.scheduleTitle);
            deadline = view.findViewById(R.id.scheduleDeadline);
            inUse = view.findViewById(R.id.scheduleInUse);
            use = view.findViewById(R.id.scheduleUse);
        }
    }
}
