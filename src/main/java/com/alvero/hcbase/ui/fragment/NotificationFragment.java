/*
 * Lists the signed-in user's notifications in a pull-to-refresh list and can open one of them in a
 * details screen when the hosting activity was started for it. onCreateView builds the list and
 * its adapter and wires pull-to-refresh. onActivityCreated then calls loadItems with the
 * activity's intent. loadItems runs at most once per fragment instance, guarded by hasLoad. After
 * the adapter's load callback, it picks the notification by an ID extra or by title, content and
 * date extras, and starts NotificationDetailsActivity. refresh clears and reloads the adapter
 * whenever the user pulls down, regardless of hasLoad.
 */
package com.alvero.hcbase.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvero.hcbase.R;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.adapter.NotificationAdapter;
import com.alvero.hcbase.model.NotificationItem;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.NotificationActivity;
import com.alvero.hcbase.ui.NotificationDetailsActivity;

import java.util.List;

public class NotificationFragment extends BaseCompatFragment {

    private NotificationAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;


    /**
     * The fragment's arguments are the intent's extras.
     */
    public static NotificationFragment newInstance(Intent intent) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    /**
     * One-shot guard for loadItems; it is set only once the activity and login checks pass, and
     * refresh does not look at it.
     */
    private boolean hasLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_notification, container, false);

        view.setBackground(UiHelper.getInstance().getCurrentTheme().getBackground());

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new NotificationAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        initView();

        return view;
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing the activity's intent, rather than null, is what lets the first load show
        // progress and open a notification's details.
        loadItems(getActivity().getIntent());
    }

    public void refresh() {

        // The list is emptied before reloading, so it does not keep the old entries while the new
        // ones arrive.
        adapter.clear();

        adapter.load(new NotificationAdapter.LoadCallback() {
            @Override
            public void onDone(List<NotificationItem> items) {
                //延迟200毫秒 再停止刷新
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });
        // Runs right after starting the load, not when it completes.
        recyclerView.scrollToPosition(0);
    }

    public void loadItems() {
        // With a null intent the load shows no progress and opens no details screen.
        loadItems(null);
    }

    public void loadItems(final Intent intent) {
        if (isActivityDestroyed()){
            return;
        }

        // Returning here leaves hasLoad false, so a later call can still load once the user is
        // logged in.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        if (hasLoad) {
            return;
        }

        hasLoad = true;

        if (intent != null) {
            NotificationActivity.postShowProgress();
        }

        adapter.load(new NotificationAdapter.LoadCallback() {
            @Override
            public void onDone(List<NotificationItem> items) {
                if (isActivityDestroyed()){
                    return;
                }
                if (intent != null) {
                    NotificationActivity.postHideProgress();
                }

                if (intent == null) {
                    return;
                }

                // An ID extra takes priority: the loaded items are searched for it, and if none
                // matches, nothing is opened.
                String id = intent.getStringExtra("com.alvero.Notification.ID");
                if (!TextUtils.isEmpty(id)) {
                    if (items != null) {
                        for (NotificationItem item : items) {
                            if (TextUtils.equals(id, item.getId())) {
                                String title = item.getTitle();
                                String message = item.getContent();

                                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                    // A match with neither title nor content is skipped, and the
                                    // scan goes on to later items with the same ID.
                                    continue;
                                }

                                NotificationDetailsActivity.start(getActivity(), title, message, item.getDate().getTime());
                                return;
                            }
                        }
                    }
                } else {
                    String title = intent.getStringExtra("com.alvero.hcbase.title");
                    String message = intent.getStringExtra("com.alvero.hcbase.content");
                    // Without a date extra, the details screen gets the current time.
                    long date = intent.getLongExtra("com.alvero.hcbase.date", System.currentTimeMillis());

                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                        return;
                    }

                    NotificationDetailsActivity.start(getActivity(), title, message, date);
                }
            }
        });
    }

}
