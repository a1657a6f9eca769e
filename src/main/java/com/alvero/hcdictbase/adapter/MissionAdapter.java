/*
 * Shows missions from a list the caller passes in, so the adapter and its creator share one List.
 * loadMore reads the paging state DataCache keeps under a "getMyMissions" key built from the
 * query's schedule id, asks CloudCallManager for the next page and hands the reply to
 * DataCache.loadSchedule together with that shared list; when loadSchedule reports done,
 * loadingMore drops and rows rebind. Each row shows the mission number counted from 1, its word
 * and test-word counts, and done or to-do.
 */
package com.alvero.hcdictbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.mojidict.exercise.model.Mission;
import com.alvero.mojidict.exercise.model.Schedule;
import com.parse.ParseException;
import com.zalveno.mojidict.core.query.MissionQuery;

import java.util.HashMap;
import java.util.List;

/**
 * The missions of the mission center, one row each (its number, words and state), from a list
 * the cloud pages fill; loadMore asks for the page after the last one loaded.
 */
public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.Holder> {
    private final Context context;
    /**
     * Shared with the caller: clearData empties it for both, and loadMore passes it to
     * CloudCallManager and DataCache.loadSchedule.
     */
    private final List<Mission> missions;
    private final MissionQuery<Schedule.ScheduleParams> query;
    private boolean loadingMore;

    public MissionAdapter(Context context, List<Mission> missions, MissionQuery<Schedule.ScheduleParams> query, Schedule schedule) {
        this.context = context;
        this.missions = missions;
        this.query = query;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public int getDataCount() {
        return missions.size();
    }

    public void clearData() {
        missions.clear();
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void loadMore() {
        // A null schedule id becomes "", so every query without one shares a single paging key in
        // DataCache.
        final NetApiParams params = NetApiParams.create("getMyMissions", query.scheduleId != null ? query.scheduleId : "");
        final PageInfo info = DataCache.getInstance().getPageInfo(params);
        // Returns without a request when DataCache reports no further pages or a page number below
        // 1; loadingMore then keeps its value.
        if (!info.hasMore || info.page < 1) {
            return;
        }
        loadingMore = true;
        // Asks for the page after info.page at the cached page size: after page 2 of size 20 it
        // requests page 3 of size 20.
        CloudCallManager.getInstance().request(missions, new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                // On a cloud error the result is passed as null, so no data is given to DataCache
                // for that page, yet its done callback still clears loadingMore.
                DataCache.getInstance().loadSchedule(params, missions, info.pageSize, e == null ? result : null, new DataCache.CacheCallback() {
                    @Override
                    public void onCacheDBScheduleStart() {
                    }

                    @Override
                    public void onCacheDBRemoveDone(PageInfo pageInfo) {
                    }

                    @Override
                    public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                        loadingMore = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }, info.page + 1, info.pageSize);
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Mission mission = missions.get(position);
        // getIndex counts from 0, so the mission at index 0 shows as number 1.
        holder.title.setText(context.getString(R.string.tests_title, String.valueOf(mission.getIndex() + 1)));
        holder.summary.setText(context.getString(R.string.mission_item_words, mission.getWordIds().size(), mission.getTestWordIds().size()));
        holder.state.setText(mission.isDone() ? R.string.mission_item_done : R.string.mission_item_todo);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final TextView state;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            summary = view.findViewById(R.id.summary);
            state = view.findViewById(R.id.state);
        }
    }
}
