/*
 * Shows the user's test schedules whose ids DataCache keeps under one fixed "getMySchedules" key,
 * reading each schedule from the cache Realm. The constructor fills the list at once; loadMore
 * fetches the next page through CloudCallManager, stores it with DataCache.saveCache and refills
 * the list once the cache reports done. Edit mode shows a Use button on each schedule not in use;
 * its tap runs switchSchedule, which on a code-200 reply marks that schedule in use in the cache,
 * flags the host fragment for refresh and refills the list, and otherwise shows a failure toast.
 */
package com.alvero.hcdictbase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcdictbase.ui.fragment.ScheduleManagerFragment;
import com.alvero.hcdictbase.utils.ScheduleTextHelper;
import com.parse.ParseException;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's schedules as the cloud pages them ("getMySchedules", kept by DataCache), with the
 * one in use marked. In edit mode each other schedule offers "Use", which switches to it in the
 * cloud and here, and tells the manager to report a change.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {
    /**
     * One static key for every load, so each ScheduleAdapter instance reads and advances the same
     * paging state and id list in DataCache.
     */
    private static final NetApiParams PARAMS = NetApiParams.create("getMySchedules", "load_my_schedules");

    private final Context context;
    private final ScheduleManagerFragment fragment;
    private final List<TestSchedule> schedules = new ArrayList<>();
    /**
     * Blocks a second loadMore while a request is in flight; it is cleared only in the cache's
     * done callback.
     */
    private boolean loading;
    private boolean editMode;

    public ScheduleAdapter(Context context, ScheduleManagerFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        notifyDataChanged();
    }

    private static Realm realm() {
        // Fetched on each use rather than held in a field.
        return RealmProvider.getCacheDb(true).realm;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getDataCount() {
        return schedules.size();
    }

    /** Loads the next page, when there is one and none is loading. */
    public void loadMore() {
        final PageInfo info = DataCache.getInstance().getPageInfo(PARAMS);
        // Requests only when idle, with more pages left and a page of at least 1: idle at page 2
        // with more left, it asks for page 3.
        if (loading || !info.hasMore || info.page < 1) {
            return;
        }
        loading = true;
        CloudCallManager.getInstance().request(new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                DataCache.getInstance().saveCache(PARAMS, result, info.pageSize, new DataCache.CacheCallback() {
                    @Override
                    public void onCacheDBScheduleStart() {
                    }

                    @Override
                    public void onCacheDBRemoveDone(PageInfo pageInfo) {
                    }

                    @Override
                    public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                        loading = false;
                        // loading is cleared either way, but once the host's activity is destroyed
                        // the list is not refilled, so no Realm reads or view updates run for a
                        // screen that is gone.
                        if (!fragment.isActivityDestroyed()) {
                            notifyDataChanged();
                        }
                    }
                });
            }
        }, info.page + 1, info.pageSize);
    }

    /** Shows the schedules kept for the list. */
    public void notifyDataChanged() {
        schedules.clear();
        for (String id : DataCache.getInstance().getScheduleIds(PARAMS)) {
            // Ids whose schedule is missing from the cache Realm are skipped, so the list follows
            // the cached id order minus those.
            TestSchedule schedule = realm().where(TestSchedule.class).equalTo("objectId", id).findFirst();
            if (schedule != null) {
                schedules.add(schedule);
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        schedules.clear();
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    private void switchSchedule(final String objectId) {
        CloudCallManager.getInstance().switchSchedule(objectId, new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                // A reply that arrives after the activity is destroyed is dropped whole: no cache
                // mark, no refresh flag, no toast.
                if (fragment.isActivityDestroyed()) {
                    return;
                }
                // Integer.valueOf(200).equals treats a missing or non-Integer code as failure, the
                // same as an error or a null result.
                if (e == null && result != null && Integer.valueOf(200).equals(result.get("code"))) {
                    DataCache.getInstance().markUsing(realm(), objectId);
                    fragment.setNeedRefresh(true);
                    notifyDataChanged();
                } else {
                    Toast.makeText(context, R.string.schedule_switch_fail_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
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
        final TestSchedule schedule = schedules.get(position);
        String title = ScheduleTextHelper.getScheduleTitle(schedule, context);
        // An empty title falls back to the generic test title string.
        holder.title.setText(title.isEmpty() ? context.getString(R.string.schedule_test_title) : title);
        holder.deadline.setText(schedule.getDeadline() == null ? ""
                : context.getString(R.string.schedule_item_deadline, DateFormat.getDateInstance().format(schedule.getDeadline())));
        holder.inUse.setVisibility(schedule.isUsing() ? View.VISIBLE : View.GONE);
        // The schedule in use never offers Use, even in edit mode.
        holder.use.setVisibility(editMode && !schedule.isUsing() ? View.VISIBLE : View.GONE);
        holder.use.setOnClickListener(v -> switchSchedule(schedule.getObjectId()));
    }
}
