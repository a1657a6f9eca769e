/*
 * Lists the sub-folders of one folder, read from a user Realm database whose type comes from the
 * hosting fragment's arguments. setFolder finds the folder-type ItemInFolder links whose parent is
 * the given folder and resolves each to its Folder2 through FileManager; updateFolder records the
 * folder that rows show checked. Row taps change no state here: the title posts a selected-folder
 * DirectoryEvent and the arrow a show-next one on the default EventBus. The adapter's data changes
 * only through setFolder, updateFolder and release.
 */
package com.alvero.hcdictbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import androidx.fragment.app.Fragment;

import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the schedule maker's folder browser: the sub-folders of a folder, from the maker's
 * user database. Tapping a folder selects it (DirectoryEvent "selected_folder"); its arrow, shown
 * when it holds sub-folders, opens it on the other page ("show_next"). The selected folder is
 * checked.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    private final Fragment fragment;
    private final List<Folder2> folders = new ArrayList<>();
    /**
     * Null until updateFolder is called; rows compare it by folder ID rather than by object, so a
     * Folder2 read again from Realm still shows as checked.
     */
    private Folder2 selectedFolder;

    /** fragment: a schedule maker, whose "key_user_db_type" argument names the user database. */
    public FolderAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    private List<Folder2> subFolders(Folder2 folder) {
        // Links whose target no longer resolves to a folder (getFolder returns null) are skipped,
        // so the result can be shorter than the number of links.
        Realm realm = RealmProvider.getUserRealm(true, getUserDBType(), "").realm;
        List<Folder2> list = new ArrayList<>();
        for (ItemInFolder item : realm.where(ItemInFolder.class).equalTo("parentFolderId", folder.getFolderID())
                .equalTo("targetType", ItemInFolder.TargetType.TYPE_FOLDER).findAll()) {
            Folder2 sub = FileManager.getFolder(realm, item.getOrgID());
            if (sub != null) {
                list.add(sub);
            }
        }
        return list;
    }

    protected String getUserDBType() {
        // getArguments must not be null here, or this throws; the fragment has to be created with
        // arguments that carry key_user_db_type.
        return fragment.getArguments().getString("key_user_db_type");
    }

    /** Lists the sub-folders of folder. */
    public void setFolder(Folder2 folder) {
        folders.clear();
        // A null folder leaves the page empty instead of querying.
        if (folder != null) {
            folders.addAll(subFolders(folder));
        }
        notifyDataSetChanged();
    }

    public Folder2 getSelectedFolder() {
        return selectedFolder;
    }

    /** Marks folder as the selected one. */
    public void updateFolder(Folder2 folder) {
        selectedFolder = folder;
        notifyDataSetChanged();
    }

    public void release() {
        folders.clear();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Folder2 folder = folders.get(position);
        holder.title.setText(folder.getTitle());
        // With no selection yet, no row is checked.
        holder.title.setChecked(selectedFolder != null && selectedFolder.getFolderID().equals(folder.getFolderID()));
        holder.title.setOnClickListener(v -> EventBus.getDefault().post(new ScheduleMakerFragment.DirectoryEvent(
                ScheduleMakerFragment.DIRECTORY_EVENT_SELECTED_FOLDER, folder)));
        // Queries the row's sub-folders on every bind just to decide on the arrow; INVISIBLE
        // rather than GONE keeps the arrow's space, so titles line up whether or not it shows.
        holder.next.setVisibility(subFolders(folder).isEmpty() ? View.INVISIBLE : View.VISIBLE);
        holder.next.setOnClickListener(v -> EventBus.getDefault().post(new ScheduleMakerFragment.DirectoryEvent(
                ScheduleMakerFragment.DIRECTORY_EVENT_SHOW_NEXT, folder)));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView title;
        final TextView next;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.folderTitle);
            next = view.findViewById(R.id.folderNext);
        }
    }
}
