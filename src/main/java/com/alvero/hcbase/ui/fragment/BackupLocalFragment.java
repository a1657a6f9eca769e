package com.alvero.hcbase.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalveno.mojidict.core.backup.BackupRecord;
import com.zalveno.mojidict.core.files.FileBackup;
import com.alvero.hcbase.R;
import com.alvero.hcbase.adapter.LocalBackupAdapter;
import com.alvero.hcbase.manager.BackupErrorHandler;
import com.alvero.hcbase.manager.LocalBackupManager;

/**
 * Lists local backups, creates new ones through a confirm dialog and switches the list into edit
 * mode.
 */
public class BackupLocalFragment extends BaseCompatFragment {

    private Context context;
    private View emptyViewContainer, newBackupView, editModeView;
    private RecyclerView recyclerView;
    private LocalBackupAdapter localAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach because the layout manager, the adapter, the dialog and the toasts
        // all need it.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_backup_local, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycleView);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        localAdapter = new LocalBackupAdapter(context, this);
        recyclerView.setAdapter(localAdapter);

        // Runs after the adapter is attached, so the first load fills the list that is shown.
        localAdapter.refresh();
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
                // Edit mode is not entered while the list is empty.
                if (localAdapter.getItemCount() <= 0)
                    return;

                localAdapter.toggleEditMode();
            }
        });
    }

    private void showBackupDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.user_backup_page_local_new_backup_dialog_title);
        builder.setMessage(R.string.user_backup_page_local_new_backup_dialog_summary);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalBackupManager manager = LocalBackupManager.getInstance();

                // A new backup is refused once four or more local backups exist. The check runs
                // before backup(), so nothing is written when the limit is reached.
                if (manager.getCount() >= 4) {
                    Toast.makeText(context, R.string.user_backup_page_over_local_backup_count,
                            Toast.LENGTH_SHORT).show();
                    return;
                }


                manager.backup(context, new FileBackup.FileBackupCallback() {
                    @Override
                    public void onSuccess(BackupRecord backupRecord) {
                        // The list is reloaded after a backup finishes so the new record appears.
                        localAdapter.refresh();
                    }

                    @Override
                    public void onFail(boolean isServiceing) {
                        // The list is also reloaded on failure, and the error is reported only
                        // after that.
                        localAdapter.refresh();
                        BackupErrorHandler.getInstance().showFailure(context, isServiceing);
                    }
                });
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public void updateEmptyView() {
        // A missing adapter counts as empty, so the empty view is shown.
        if (localAdapter == null || localAdapter.getItemCount() <= 0) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyViewContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadTheme() {

    }

    /**
     * Reloads the list on request from outside this fragment.
     */
    public void refreshBackground() {
        localAdapter.refresh();
    }
}
