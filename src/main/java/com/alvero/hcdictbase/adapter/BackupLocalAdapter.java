package com.alvero.hcdictbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.utils.DateFormats;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.manager.LocalBackupManager;
import com.alvero.hcdictbase.ui.fragment.BackupLocalFragment;
import com.zalveno.mojidict.core.backup.BackupResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The local backups, newest first. A tap asks to restore the backup; in edit mode each row has a
 * delete button instead.
 */
public class BackupLocalAdapter extends RecyclerView.Adapter<BackupLocalAdapter.Holder> {
    private final Context context;
    private final BackupLocalFragment fragment;
    private final List<BackupResult> backups = new ArrayList<>();
    private boolean editMode;

    public BackupLocalAdapter(Context context, BackupLocalFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void reload() {
        backups.clear();
        backups.addAll(LocalBackupManager.getInstance().getBackups());
        if (backups.isEmpty()) {
            editMode = false;
        }
        notifyDataSetChanged();
        fragment.updateEmptyView();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BackupResult backup = backups.get(position);
        holder.title.setText(R.string.user_backup_page_local_item_title);
        holder.date.setText(DateFormats.formatDate(context, backup.getCreatedAt()));
        holder.delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            LocalBackupManager.getInstance().delete(backup);
            reload();
        });
        holder.itemView.setOnClickListener(v -> {
            if (!editMode) {
                showRestoreDialog(backup);
            }
        });
    }

    private void showRestoreDialog(final BackupResult backup) {
        UiHelper.createDialogBuilder(context)
                .setTitle(R.string.user_backup_page_restore_dialog_title)
                .setMessage(R.string.user_backup_page_restore_dialog_summary)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    boolean restored = LocalBackupManager.getInstance().restore(backup);
                    Toast.makeText(context, restored ? R.string.user_backup_page_restore_success
                            : R.string.user_backup_page_restore_fail, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.backup_item_title);
            date = itemView.findViewById(R.id.backup_item_date);
            delete = itemView.findViewById(R.id.backup_item_delete);
        }
    }
}
