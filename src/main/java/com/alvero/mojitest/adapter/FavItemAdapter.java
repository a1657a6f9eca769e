/*
 * Shows one favourites folder's items from a Realm opened for that folder and user database type.
 * It reads the whole sorted list up front and reveals it pageSize rows at a time: reloadData fills
 * allItems and the first page, and loadMore widens shown, which getItemCount reports, so only
 * revealed rows are bound. Edit mode keeps a set of selected item identities that the checkboxes,
 * select-all and deleteSelected share, and deleting reloads, which also clears the selection.
 * Outside edit mode a tap opens a sub-folder through an EventBus event or opens a word's details.
 */
package com.alvero.mojitest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcdictbase.ui.WordDetailsActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.data.process.FavFolderProcess;
import com.alvero.mojitest.ui.FavActivity;
import com.alvero.mojitest.ui.fragment.FavFragment;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.files.FileQuery;
import com.zalveno.mojidict.core.files.FileQueryOption;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;
import com.zalveno.mojidict.lookup.WortLookup;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items of one favourites folder, in the chosen order, a page at a time: sub-folders (a tap
 * opens them) and words (spelling with reading, and their meanings; a tap opens their details).
 * In edit mode a tap selects a row, and the selected rows can be deleted.
 */
public class FavItemAdapter extends RecyclerView.Adapter<FavItemAdapter.Holder> {

    private final Context context;
    private final Folder2 currentFolder;
    private final FavFolderProcess process;
    /**
     * This Realm is opened once per adapter, and every query, lookup and delete here goes through
     * it.
     */
    private final Realm realm;
    private final String userDBType;

    /**
     * These are all the rows the last reload read, in sort order; only the first shown of them are
     * visible.
     */
    private List<ItemInFolder> allItems = new ArrayList<>();
    private int shown;
    private boolean editMode;
    /**
     * Rows are tracked by identity, not position, and the set is cleared by every reload, mode
     * switch and release.
     */
    private final Set<String> selected = new HashSet<>();

    public FavItemAdapter(Context context, FavFragment fragment, Folder2 currentFolder, Folder2 parentFolder,
                          FavFolderProcess process, String userDBType) {
        this.context = context;
        this.currentFolder = currentFolder;
        this.process = process;
        this.realm = FavActivity.openRealm(currentFolder.getFolderID(), userDBType);
        this.userDBType = userDBType;
    }

    /** Reads the folder again in the current order and shows its first page. */
    public void reloadData() {
        // The database filter applies only to the cache database, and the others are queried
        // without one. The result is copied into a list that paging indexes.
        allItems = new ArrayList<>(FileQuery.query(realm, currentFolder.getFolderID(),
                process.getRequest().config.getSortType().getSortMap(),
                "cache".equals(userDBType) ? AccountManager.getInstance().getDbFilter() : null, FileQueryOption.FOR_LIST_SEARCH));
        // For example, 45 items with a pageSize of 20 give shown 20; loadMore then makes it 40,
        // then 45, after which it does nothing.
        shown = Math.min(allItems.size(), process.getRequest().pageSize);
        selected.clear();
        notifyDataSetChanged();
    }

    /** Shows the next page, if any. */
    public void loadMore() {
        if (shown < allItems.size()) {
            shown = Math.min(allItems.size(), shown + process.getRequest().pageSize);
            notifyDataSetChanged();
        }
    }

    /** Pages are read from the local database at once, so no load is ever pending. */
    public boolean isLoading() {
        return false;
    }

    /** Forgets the rows read. */
    public void release() {
        allItems = new ArrayList<>();
        shown = 0;
        selected.clear();
    }

    public int getCount() {
        return shown;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        selected.clear();
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        if (editMode) {
            toggleEditMode();
        }
    }

    public boolean isAllSelected() {
        // Requiring shown > 0 keeps an empty list from counting as all selected. Rows revealed by
        // loadMore after a select-all are unselected, so this turns false again.
        return shown > 0 && selected.size() == shown;
    }

    public void toggleSelectAll() {
        boolean selectAll = !isAllSelected();
        selected.clear();
        if (selectAll) {
            // Only revealed rows are selected, which matches what the checkboxes can show.
            for (int i = 0; i < shown; i++) {
                selected.add(allItems.get(i).getIdentity());
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the selected rows out of the folder. */
    public void deleteSelected() {
        if (selected.isEmpty()) {
            return;
        }
        // Deleted Realm objects can no longer be read, so the reload right after this is needed
        // before any bind touches allItems again.
        realm.executeTransaction(r -> {
            for (ItemInFolder item : allItems) {
                if (selected.contains(item.getIdentity())) {
                    item.deleteFromRealm();
                }
            }
        });
        reloadData();
    }

    @Override
    public int getItemCount() {
        return shown;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_fav, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ItemInFolder item = allItems.get(position);
        // A folder target whose folder is not found falls through to the word branch and shows the
        // item's own title.
        final Folder2 folder = item.getTargetType() == ItemInFolder.TargetType.TYPE_FOLDER
                ? FileManager.getFolder(realm, item.getOrgID()) : null;
        if (folder != null) {
            holder.title.setText(context.getString(R.string.fav_folder_row, folder.getTitle()));
            holder.summary.setVisibility(View.GONE);
        } else {
            Wort word = item.getTargetType() == ItemInFolder.TargetType.TYPE_WORD
                    ? WortLookup.find(realm, item.getOrgID(), "Wort") : null;
            // Without a word, the title stored on the item is shown and the summary is empty, so
            // it is hidden.
            holder.title.setText(word != null ? word.formalTitle() : item.getTitle());
            holder.summary.setText(word != null ? word.generateBrief() : "");
            holder.summary.setVisibility(holder.summary.length() > 0 ? View.VISIBLE : View.GONE);
        }
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checkbox state always comes from selected, so a recycled holder never keeps an old
        // tick.
        holder.check.setChecked(selected.contains(item.getIdentity()));
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                // Because remove returns false when the identity was absent, this pair of calls
                // toggles the row.
                if (!selected.remove(item.getIdentity())) {
                    selected.add(item.getIdentity());
                }
                // The holder's current position is used, since the row may have moved since it was
                // bound.
                notifyItemChanged(holder.getAdapterPosition());
            } else if (folder != null) {
                // The current folder is sent along as the parent of the folder being opened.
                EventBus.getDefault().post(new FavActivity.FolderEvent("push_folder", folder, currentFolder));
            } else if (item.getTargetType() == ItemInFolder.TargetType.TYPE_WORD) {
                // The details screen gets the word id together with this folder's id, its sort
                // value and the database type.
                context.startActivity(WordDetailsActivity.createIntentWithFolder(context, item.getOrgID(), "Wort",
                        currentFolder.getFolderID(), process.getRequest().config.getSortType().getValue(), userDBType));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final CheckBox check;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.fav_item_title);
            summary = view.findViewById(R.id.fav_item_summary);
            check = view.findViewById(R.id.fav_item_check);
        }
    }
}
