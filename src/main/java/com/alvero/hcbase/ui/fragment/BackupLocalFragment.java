/*
 * Shows the local backups in a list and lets the user start a new backup or switch the list into
 * edit mode. onViewCreated connects the RecyclerView to a BackupLocalAdapter that gets this
 * fragment as its host, loads it once, then wires the two bottom-bar buttons. A new backup goes
 * through a confirm dialog and LocalBackupManager, and the adapter is reloaded however the backup
 * ends. The context kept from onAttach serves the layout manager, adapter, dialog and toasts.
 */
package com.alvero.hcbase.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalveno.mojidict.core.backup.BackupResult;
import com.zalveno.mojidict.core.files.FileBackup;
import com.alvero.hcbase.R;
import com.alvero.hcdictbase.adapter.BackupLocalAdapter;
import com.alvero.hcbase.manager.ErrorReporter;
import com.alvero.hcdictbase.manager.LocalBackupManager;

public class BackupLocalFragment extends BaseCompatFragment implements BackupLocalAdapter.Host {

    private Context context;
    private View emptyViewContainer, newBackupView, editModeView;
    private RecyclerView recyclerView;
    private BackupLocalAdapter localAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so root attributes that need parent LayoutParams are not
        // applied; a fresh view is built on every call.
        return inflater.inflate(R.layout.fragment_user_backup_local, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycleView);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        localAdapter = new BackupLocalAdapter(context, this);
        recyclerView.setAdapter(localAdapter);

        // Loads the list once while the view is set up; later reloads come from the backup
        // callbacks and refreshBackground.
        localAdapter.reload();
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
                // Edit mode only toggles when the adapter holds at least one item; on an empty
                // list the tap does nothing.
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

                // Caps local backups at four: with 4 or more stored, the toast shows and nothing
                // is created, so from 3 exactly one more is allowed.
                if (manager.getBackupCount() >= 4) {
                    Toast.makeText(context, R.string.user_backup_page_over_local_backup_count,
                            Toast.LENGTH_SHORT).show();
                    return;
                }


                // The adapter reloads on both success and failure, so the list is re-read after
                // any attempt; only failure also goes to ErrorReporter, with the network flag
                // passed on.
                manager.createBackup(context, new FileBackup.BackupCallback() {
                    @Override
                    public void onSuccess(BackupResult backupRecord) {
                        localAdapter.reload();
                    }

                    @Override
                    public void onFail(boolean isNetworkError) {
                        localAdapter.reload();
                        ErrorReporter.getInstance().reportFail(context, isNetworkError);
                    }
                });
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Shows the empty container when there is no adapter yet or it has no items, otherwise the
     * list; the two visibilities are always swapped together.
     */
    public void updateEmptyView() {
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
     * Needs onViewCreated to have run, since localAdapter is null before that.
     */
    public void refreshBackground() {
        localAdapter.reload();
    }
}
