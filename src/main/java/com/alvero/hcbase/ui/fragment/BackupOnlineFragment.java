/*
 * Lists the backups held online, fetching them through OnlineBackupManager and showing a progress
 * bar during the first load. The root view and adapter are built once and reused whenever the view
 * is recreated. hasLoad limits loadItem to one run, started from onActivityCreated, while
 * refreshBackground loads again without the progress bar. Each result goes to the adapter, then
 * updateEmptyView chooses between list and empty container.
 */
package com.alvero.hcbase.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alvero.hcbase.R;
import com.alvero.hcdictbase.adapter.BackupOnlineAdapter;
import com.alvero.hcdictbase.manager.OnlineBackupManager;
import com.alvero.hcdictbase.model.BackupItem;
import com.alvero.hcbase.ui.UserDataBackupActivity;

import java.util.List;

public class BackupOnlineFragment extends BaseCompatFragment {

    private Context context;
    private View emptyViewContainer;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Set by the first loadItem call and by refreshBackground; once true, loadItem returns at
     * once.
     */
    private boolean hasLoad = false;
    private BackupOnlineAdapter onlineAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and adapter are built only on the first call, so the list and its items survive
        // the view being destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_backup_online, null);

            progressBar = rootView.findViewById(R.id.progressBar);
            recyclerView = rootView.findViewById(R.id.recycleView);
            emptyViewContainer = rootView.findViewById(R.id.emptyViewContainer);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            onlineAdapter = new BackupOnlineAdapter(this);
            recyclerView.setAdapter(onlineAdapter);
        }

        // The cached view may still sit in its earlier container, and a view with a parent can't
        // be added again, so it is detached first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItem();
    }

    public void loadItem() {
        if (hasLoad) {
            return;
        }
        // Set before the readiness check, so a call that stops on an unready page loads nothing
        // and later loadItem calls return early as well.
        hasLoad = true;

        UserDataBackupActivity activity = (UserDataBackupActivity) getActivity();
        // Loading is skipped only when the activity exists, is not destroyed and reports its page
        // not ready; with no activity the load goes ahead.
        if (activity != null && !activity.isDestroyed() && !activity.isPageReady()) {
            return;
        }
        showProgress();
        OnlineBackupManager.getInstance().loadBackups(new OnlineBackupManager.LoadCallback() {
            @Override
            public void onDone(List<BackupItem> items) {
                onlineAdapter.setItems(items);
                updateEmptyView();
                hideProgress();
            }
        });
    }

    public void updateEmptyView() {
        if (onlineAdapter == null || onlineAdapter.getItemCount() <= 0) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyViewContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadTheme() {

    }

    public void refreshBackground() {
        // Marks loading as done so a later loadItem won't start another load with the progress
        // bar.
        hasLoad = true;

        OnlineBackupManager.getInstance().loadBackups(new OnlineBackupManager.LoadCallback() {
            @Override
            public void onDone(List<BackupItem> items) {
                onlineAdapter.setItems(items);
                updateEmptyView();
            }
        });
    }
}
