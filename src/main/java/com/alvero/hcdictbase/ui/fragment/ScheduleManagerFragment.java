/*
 * Shows the user's schedules in a paged RecyclerView with pull-to-refresh, infinite scroll, and a
 * bottom bar for adding a schedule or toggling edit mode. When the view is created it wires the
 * views, applies the theme and loads the first page. CloudCallManager fetches page 1, DataCache
 * stores the result, and the cache callbacks drive the spinner, the toasts and the adapter
 * notifications. A pull and a successful result from the schedule maker both go through refresh(),
 * which picks a reload at the stored page size or the first-page load, depending on the cached
 * page info. The isAutoFirstLoad flag is shared between the cache callbacks and the pull listener,
 * so a pull cannot start a second load while a first-page cache write is running.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.adapter.ScheduleAdapter;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.model.NetApiParams;
import com.alvero.hcdictbase.model.PageInfo;
import com.alvero.hcdictbase.ui.MissionScheduleMakerActivity;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * A fragment representing a list of Items.
 */
public class ScheduleManagerFragment extends BaseCompatFragment {

    /**
     * Host context captured in onAttach, so it is null before attach; it is used for the layout
     * manager, the adapter, dialogs, theme lookups and starting the maker activity.
     */
    private Context context;
    /**
     * Request code handed to the maker activity and matched again in onActivityResult; it only has
     * to agree between those two places.
     */
    private static final int SCHEDULE_REQUEST_CODE = 100;
    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;
    private View rootView;
    private ImageView newScheduleView, scheduleEditView;
    private View bottomToolBar;
    private String userDBType;
    /**
     * Set to true after the maker activity returns RESULT_OK; this class never clears it, so
     * resetting it is left to callers of setNeedRefresh.
     */
    private boolean needRefresh = false;
    private boolean isAutoFirstLoad = false;//true while the first page is being loaded automatically
    /**
     * Fetched once when the fragment object is constructed; loadTheme later applies it to the
     * bottom bar and both buttons.
     */
    private WordDetailTheme wordDetailTheme = UiHelper.getInstance().getWordDetailTheme();
    private SwipeRefreshLayout refreshLayout;

    public String getUserDBType() {
        return userDBType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newFragment, which stores this same key; a missing key leaves userDBType null, and it is
        // passed on as-is to the maker activity.
        userDBType = getArguments().getString("key_user_db_type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes are not applied; the
        // fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_schedule_manager, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomToolBar = view.findViewById(R.id.bottom_bar);
        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        /* RecyclerView Layout管理器 */
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        /* 设置Adapter */
        adapter = new ScheduleAdapter(context, this);
        recyclerView.setAdapter(adapter);
        newScheduleView = view.findViewById(R.id.newSchedule);
        ScheduleManagerFragment.this.scheduleEditView = view.findViewById(R.id.schedule_edit);

        // A user pull only reaches refresh() when no automatic first-page load is marked; during
        // one, the spinner is already showing and that load's own callback clears it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isAutoFirstLoad)//When isAutoFirstLoad is true(data is first loading by recycleView), do nothing
                    refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.isLoading() || dy < 0) {//if load or slide down
                    return;
                }
                // The cast holds because a LinearLayoutManager is set on this RecyclerView above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 10 items loaded, positions run from 0 to 9, so loadMore fires when position
                // 9 becomes the last visible one; while the adapter reports isLoading, later
                // scroll events return early.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                /*如果是最后一个的时候自动加载更多数据*/
                if (lastVisibleItem == adapter.getDataCount() - 1) {//cal the location of last item
                    adapter.loadMore();
                }
            }
        });

        /* 第一次自动加载*/
        initBottomBar();
        // initBottomBar and loadTheme depend on the views found above, and loadFirstPage depends
        // on the adapter and the refresh layout, so these calls must stay after the lookups.
        loadTheme();
        loadFirstPage();
    }

    /**
     * Requests page 1 with a fixed size of 10 and caches the result under the same params, but
     * only while the cached PageInfo for these params reports valid; otherwise nothing happens,
     * and no spinner or toast appears.
     */
    private void loadFirstPage() {
        NetApiParams params = NetApiParams.create("getMySchedules", "load_my_schedules");
        PageInfo pageInfo = DataCache.getInstance().getPageInfo(params);
        if (pageInfo.isValid()) {
            CloudCallManager.getInstance().request(
                    new CloudCallback<HashMap<String, Object>>() {
                        @Override
                        public void onStart() {
                            // Each callback checks isActivityDestroyed first, because it can
                            // arrive after the host activity is gone and would otherwise touch
                            // views that no longer exist.
                            if (isActivityDestroyed())
                                return;
                            showToast(R.string.start_load_toast);
                        }

                        @Override
                        public void done(HashMap<String, Object> map, ParseException e) {

                            // The cache page size of 10 matches the request size below, so the
                            // cache stores exactly what was fetched for page 1.
                            DataCache.getInstance().saveCache(params, map, 10,
                                    new DataCache.CacheCallback() {

                                        @Override
                                        public void onCacheDBScheduleStart() {
                                            if (isActivityDestroyed())
                                                return;
                                            // Marks the automatic load so the pull listener
                                            // ignores gestures, and shows the spinner without any
                                            // user pull.
                                            isAutoFirstLoad = true;
                                            refreshLayout.setRefreshing(true);
                                        }

                                        @Override
                                        public void onCacheDBRemoveDone(PageInfo pageInfo) {
                                            if (isActivityDestroyed())
                                                return;
                                            // Notified as soon as the cache reports its removal
                                            // step, so the list redraws at that point as well as
                                            // after loading.
                                            adapter.notifyDataChanged();
                                        }

                                        @Override
                                        public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                                            if (isActivityDestroyed())
                                                return;
                                            if (success)
                                                showToast(getString(R.string.load_success_toast));
                                            else
                                                showToast(getString(R.string.load_fail_toast));
                                            adapter.notifyDataChanged();
                                            // The flag and the spinner are cleared 200 ms after
                                            // the last notify, so a pull in that window is still
                                            // ignored and the spinner does not vanish the moment
                                            // rows appear.
                                            refreshLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isAutoFirstLoad = false;
                                                    refreshLayout.setRefreshing(false);
                                                }
                                            }, 200);
                                        }
                                    }
                            );
                        }
                    },
                    1,
                    10
            );
        }
    }


    /**
     * While the cached page info has not expired, the list is cleared first, so it stays empty
     * until the cache callbacks notify the adapter; request and cache both use the stored page
     * size. Once it has expired, the first page is loaded as on opening.
     */
    public void refresh() {//refresh the first page using the current page params
        // Both branches end in a page-1 request. With an invalid PageInfo, the list is cleared and
        // the stored pageSize is used. With a valid one, loadFirstPage runs, its own validity
        // check passes, and it requests size 10.
        NetApiParams params = NetApiParams.create("getMySchedules", "load_my_schedules");
        final PageInfo pageInfo = DataCache.getInstance().getPageInfo(params);
        if (!pageInfo.isValid()) {
            adapter.clearData();
            CloudCallManager.getInstance().request(
                    new CloudCallback<HashMap<String, Object>>() {
                        @Override
                        public void onStart() {
                            if (isActivityDestroyed())
                                return;
                            showToast(R.string.start_load_toast);
                        }

                        @Override
                        public void done(HashMap<String, Object> map, ParseException e) {

                            // Inside the callbacks below, the pageInfo parameter hides the outer
                            // pageInfo.
                            DataCache.getInstance().saveCache(params, map, pageInfo.pageSize,
                                    new DataCache.CacheCallback() {

                                        // Unlike the first-page path, this neither sets
                                        // isAutoFirstLoad nor turns the spinner on; the spinner is
                                        // left to whatever started the refresh, such as the pull
                                        // gesture.
                                        @Override
                                        public void onCacheDBScheduleStart() {
                                            if (isActivityDestroyed())
                                                return;
                                        }

                                        @Override
                                        public void onCacheDBRemoveDone(PageInfo pageInfo) {
                                            if (isActivityDestroyed())
                                                return;
                                            adapter.notifyDataChanged();
                                        }

                                        @Override
                                        public void onCacheDBScheduleLoadDone(PageInfo pageInfo, boolean success) {
                                            if (isActivityDestroyed())
                                                return;
                                            if (success)
                                                showToast(getString(R.string.load_success_toast));
                                            else
                                                showToast(getString(R.string.load_fail_toast));
                                            adapter.notifyDataChanged();
                                            // Only the spinner is reset here, because this path
                                            // never sets isAutoFirstLoad.
                                            refreshLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshLayout.setRefreshing(false);
                                                }
                                            }, 200);
                                        }
                                    }
                            );
                        }
                    },
                    1,
                    pageInfo.pageSize
            );
        } else {
            loadFirstPage();
        }
    }

    /**
     * Adding a schedule asks for confirmation first and then opens the maker in add mode for this
     * user DB type; the edit button only flips the adapter's edit mode, with no dialog.
     */
    private void initBottomBar() {
        newScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.createDialogBuilder(context)
                        .setTitle(R.string.test_settings_schedule_manager_add_dialog_title)
                        .setMessage(R.string.test_settings_schedule_manager_add_dialog_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startMissionMaker(ScheduleMakerFragment.MODE_ADD_TASK);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        scheduleEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleEditMode();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for this fragment's own request code triggers work; cancelled or other
        // results leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCHEDULE_REQUEST_CODE:
                    needRefresh = true;
                    refresh();
                    break;
            }

        }
    }

    /**
     * Passing this fragment makes the result come back to onActivityResult here rather than to the
     * host activity.
     */
    private void startMissionMaker(int missionMode) {
        MissionScheduleMakerActivity.startForResult(context, this,
                missionMode, userDBType, SCHEDULE_REQUEST_CODE);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Needs bottomToolBar and both image views to be found already, which onViewCreated does
     * before calling it; both buttons get the same background and icon tint.
     */
    @Override
    protected void loadTheme() {
        bottomToolBar.setBackground(wordDetailTheme.getToolbarBackground(context));
        newScheduleView.setBackground(wordDetailTheme.getButtonBackground(context));
        scheduleEditView.setBackground(wordDetailTheme.getButtonBackground(context));
        newScheduleView.setImageTintList(wordDetailTheme.getIconTintList(context));
        scheduleEditView.setImageTintList(wordDetailTheme.getIconTintList(context));
    }
    /**
     * Intended way to create the fragment, since onCreate reads this argument key and fails when
     * there are no arguments.
     */
    public static ScheduleManagerFragment newFragment(String userDBType) {
        ScheduleManagerFragment fragment = new ScheduleManagerFragment();
        Bundle args = new Bundle();
        args.putString("key_user_db_type", userDBType);
        fragment.setArguments(args);
        return fragment;
    }
}
