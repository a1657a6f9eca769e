/*
 * Shows the backups stored online, fetched through OnlineBackupManager, with a progress bar during
 * the first automatic fetch. The root view is inflated and wired only once and then reused
 * whenever the view is recreated; before it is returned, it is detached from any earlier parent. A
 * hasLoad flag, shared by loadItem and refreshBackground, keeps the automatic load from running
 * more than once, even though loadItem is tried from both onActivityCreated and onResume. Each
 * fetch result is dropped if the activity has been destroyed; otherwise it fills the adapter and
 * switches between the list and the empty panel.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.adapter.BackupOnlineAdapter;
import com.alvero.hcdictbase.manager.OnlineBackupManager;
import com.alvero.hcdictbase.model.BackupItem;
import com.alvero.hcdictbase.theme.UserDataBackupTheme;
import com.alvero.hcdictbase.ui.UserDataBackupActivity;

import java.util.List;

public class BackupOnlineFragment extends BaseCompatFragment {

    private Context context;

    /**
     * Cached root view, kept across onCreateView calls so the widgets and the adapter survive view
     * recreation.
     */
    private View rootView;

    private ProgressBar progressBar;
    private RecyclerView recyclerView; //用作显示备份列表
    private View emptyViewContainer; //无数据时显示
    private TextView emptyTitleView;
    private TextView emptySummaryView;

    private BackupOnlineAdapter onlineAdapter;

    /**
     * Becomes true once any fetch has started, from either loadItem or refreshBackground, and is
     * never reset in this class.
     */
    private boolean hasLoad=false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Widgets are looked up and the adapter is built only on the first call; later calls reuse
        // them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_backup_online,null);

            //控件赋值
            progressBar = rootView.findViewById(R.id.progressBar);
            recyclerView = rootView.findViewById(R.id.recycleView);
            emptyViewContainer = rootView.findViewById(R.id.emptyViewContainer);// 空数据时，中间的显示控件
            emptyTitleView = rootView.findViewById(R.id.empty_view_title);
            emptySummaryView = rootView.findViewById(R.id.empty_view_summary);

            //颜色设置
            emptyTitleView.setTextColor( UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getTextColor());
            emptySummaryView.setTextColor( UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getTextColor());

            //配置线性布局
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            //配置适配器
            onlineAdapter = new BackupOnlineAdapter(this);
            recyclerView.setAdapter(onlineAdapter);

        }

        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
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

    @Override
    public void onResume() {
        super.onResume();
        // A load held back while the page was not ready (a restored page) runs now.
        loadItem();
    }

    public void loadItem() {
        // hasLoad is set only when a fetch starts, so a call held back while the page is not
        // ready leaves the load to onResume.
        if (hasLoad)  return;
        // The host is assumed to be a UserDataBackupActivity; any other host makes this cast throw
        // ClassCastException.
        UserDataBackupActivity activity =(UserDataBackupActivity) getActivity();
        // The fetch starts when there is no usable activity or the activity does not ask to skip;
        // only a live activity whose shouldSkipLoad returns true holds it back.
        if(activity==null || activity.isDestroyed() || !activity.shouldSkipLoad()) {
            hasLoad =true;
            showProgress(); //显示进度条
            OnlineBackupManager.getInstance().loadBackups(new OnlineBackupManager.LoadCallback() {
                @Override
                public void onDone(List<BackupItem> backupItemList) {
                    // The callback may arrive after the screen is gone, and in that case nothing
                    // is touched.
                    if (isActivityDestroyed()) return;
                    // The adapter is filled first so that updateEmptyView sees the new item count;
                    // the progress bar is hidden last.
                    onlineAdapter.setItems(backupItemList);
                    updateEmptyView();
                    hideProgress();//隐藏进度条
                }
            });
        }
    }

    @Override
    protected void loadTheme() {

    }

    /**
     * 更新空白界面
     */
    public void updateEmptyView() {
        // An adapter with zero items shows the empty panel and hides the list.
        if (onlineAdapter != null && onlineAdapter.getItemCount()>0 ) {
            emptyViewContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 控制进度条
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 刷新数据
     */
    public void refreshBackground() {
        // Marks a load as started so that a later loadItem does not fetch again; unlike loadItem,
        // it shows no progress bar and does not consult shouldSkipLoad.
        hasLoad =true;
        OnlineBackupManager.getInstance().loadBackups(new OnlineBackupManager.LoadCallback() {
            @Override
            public void onDone(List<BackupItem> backupItemList) {
                if (isActivityDestroyed()) return;
                onlineAdapter.setItems(backupItemList);
                updateEmptyView();
            }
        });
    }
}
