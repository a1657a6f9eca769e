package com.alvero.hcdictbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.utils.DateFormats;
import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.model.BackupItem;
import com.alvero.hcdictbase.ui.fragment.BackupOnlineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's online backups: title and date.
 */
public class BackupOnlineAdapter extends RecyclerView.Adapter<BackupLocalAdapter.Holder> {
    private final BackupOnlineFragment fragment;
    private final List<BackupItem> items = new ArrayList<>();

    public BackupOnlineAdapter(BackupOnlineFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<BackupItem> backupItems) {
        items.clear();
        items.addAll(backupItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BackupLocalAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackupLocalAdapter.Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BackupLocalAdapter.Holder holder, int position) {
        BackupItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(DateFormats.formatDate(fragment.getContext(), item.getCreatedAt().getTime()));
        holder.delete.setVisibility(View.GONE);
    }
}
