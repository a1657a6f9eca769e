/*
 * Holds the four views of one item_schedule row for ScheduleAdapter, which sets their text and
 * visibility. Rows are built only through create, which inflates the layout with the parent for
 * layout parameters but without attaching it, as RecyclerView requires.
 */
package com.alvero.hcdictbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;

/** One row of a schedule list (item_schedule): title, deadline, the in-use mark and "Use". */
public class ScheduleHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView deadline;
    public final TextView inUse;
    public final View use;

    private ScheduleHolder(View view) {
        super(view);
        title = view.findViewById(R.id.scheduleTitle);
        deadline = view.findViewById(R.id.scheduleDeadline);
        inUse = view.findViewById(R.id.scheduleInUse);
        use = view.findViewById(R.id.scheduleUse);
    }

    public static ScheduleHolder create(ViewGroup parent) {
        return new ScheduleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false));
    }
}
