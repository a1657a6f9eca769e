/*
 * Shows the locally stored backups in a list, with an empty-state panel when there are none and a
 * bottom bar for creating a backup or switching the list into edit mode. The view is inflated in
 * onCreateView and wired in onViewCreated, where the adapter is built with this fragment as its
 * BackupLocalAdapter.Host. The adapter is reloaded once at setup and again after each create
 * attempt. Creating a backup goes through a confirmation dialog and LocalBackupManager, with a
 * count check before the backup starts.
 */
package com.alvero.hcdictbase.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.core.backup.BackupResult;
import com.zalveno.mojidict.core.files.FileBackup;
import com.alvero.hcbase.manager.ErrorReporter;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.fragment.BaseCompatFragment;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.adapter.BackupLocalAdapter;
import com.alvero.hcdictbase.manager.LocalBackupManager;
import com.alvero.hcdictbase.theme.UserDataBackupTheme;

public class BackupLocalFragment extends BaseCompatFragment implements BackupLocalAdapter.Host {
    /**
     * Context kept from onAttach and used for the layout manager, the adapter and the backup
     * dialog, so it is set only once the fragment is attached.
     */
    private Context context;

    private RecyclerView recyclerView; //用作显示备份列表
    private View emptyViewContainer; //无数据时显示
    private TextView emptyTitleView;
    private TextView emptySummaryView;
    private View newBackupView;
    private View editModeView;
    private BackupLocalAdapter localAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_user_backup_local,null);
    }

    @Override
    protected void loadTheme() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //控件赋值
        recyclerView = view.findViewById(R.id.recycleView);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);// 空数据时，中间的显示控件
        emptyTitleView = view.findViewById(R.id.empty_view_title);
        emptySummaryView = view.findViewById(R.id.empty_view_summary);

        //颜色设置
        emptyTitleView.setTextColor( UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getTextColor());
        emptySummaryView.setTextColor( UiHelper.getInstance().getTheme("USER_DATA_BACKUP_THEME", UserDataBackupTheme.class).getTextColor());

        //配置线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //配置适配器
        localAdapter = new BackupLocalAdapter(context,this);
        recyclerView.setAdapter(localAdapter);
        localAdapter.reload();

        //底部控件
        initBottomBar(view);
    }

    private void initBottomBar(View view) {
        newBackupView = view.findViewById(R.id.backup_new_backup);
        newBackupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupDialog(context);
            }
        });

        editModeView = view.findViewById(R.id.backup_edit);
        editModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is toggled only when there is at least one backup, so a tap on an
                // empty list is ignored.
                if (localAdapter.getItemCount()<=0) return;
                localAdapter.toggleEditMode();
            }
        });
    }

    /**
     * 显示备份窗口
     */
    private void showBackupDialog(final Context context) {
        AlertDialog.Builder builder = UiHelper.createDialogBuilder(context);
        builder.setTitle(R.string.user_backup_page_local_new_backup_dialog_title);
        builder.setMessage(R.string.user_backup_page_local_new_backup_dialog_summary);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalBackupManager manager = LocalBackupManager.getInstance();
                // At most four local backups are allowed: a count of 3 lets one more be created,
                // while a count of 4 or more shows a toast and stops here without creating
                // anything.
                if (manager.getBackupCount() >= 4) {
                    Toast.makeText(context, R.string.user_backup_page_over_local_backup_count, Toast.LENGTH_SHORT).show();
                    return;
                }
                manager.createBackup(context, new FileBackup.BackupCallback() {
                    @Override
                    public void onSuccess(BackupResult result) {
                        // Success and failure both reload the adapter, so the list is refreshed
                        // whether or not the backup was written.
                        localAdapter.reload();
                    }

                    @Override
                    public void onFail(boolean isNetworkError) {
                        localAdapter.reload();
                        // The failure is also reported through ErrorReporter, passing whether it
                        // was a network error.
                        ErrorReporter.getInstance().reportFail(context,isNetworkError);
                    }
                });
            }
        }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 更新空白界面
     */
    public void updateEmptyView() {
        // The list is shown only when the adapter exists and holds at least one item; otherwise
        // the empty panel takes its place.
        if (localAdapter != null && localAdapter.getItemCount()>0) {
            emptyViewContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshBackground() {
        // Re-reads the backups through the adapter, so it needs onViewCreated to have run, since
        // localAdapter is created there.
        localAdapter.reload();
    }
}
