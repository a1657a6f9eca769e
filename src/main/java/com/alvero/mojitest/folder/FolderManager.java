package com.alvero.mojitest.folder;

import android.content.Context;
import android.text.TextUtils;

import com.alvero.mojitest.R;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The favourite folders, kept in the cache database: a folder's words and sub-folders are its
 * ItemInFolder rows.
 */
public class FolderManager {
    private static final FolderManager INSTANCE = new FolderManager();

    public static FolderManager getInstance() {
        return INSTANCE;
    }

    private Realm realm() {
        return RealmProvider.getCacheDb(true).realm;
    }

    /**
     * Creates the root folder on the first start.
     */
    public void init(Context context) {
        Realm realm = realm();
        if (FileManager.getRootFolder(realm) == null) {
            final Folder2 root = new Folder2(Folder2.ROOT_FOLDER_ID, context.getString(R.string.root_folder_title));
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(root));
        }
    }

    /**
     * Each folder of a comma-separated id list followed by every folder below it.
     */
    public List<String> getFolderIds(String foldersId) {
        Set<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(foldersId)) {
            for (String folderId : foldersId.split(",")) {
                addFolder(folderId.trim(), ids);
            }
        }
        return new ArrayList<>(ids);
    }

    private void addFolder(String folderId, Set<String> ids) {
        if (folderId.isEmpty() || !ids.add(folderId)) {
            return;
        }
        for (ItemInFolder item : items(folderId, ItemInFolder.TargetType.TYPE_FOLDER)) {
            addFolder(item.getOrgID(), ids);
        }
    }

    /**
     * The ids of the words in this folder and in the folders below it, each once.
     */
    public List<String> getItemIds(String folderId) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : getFolderIds(folderId)) {
            for (ItemInFolder item : items(id, ItemInFolder.TargetType.TYPE_WORD)) {
                ids.add(item.getOrgID());
            }
        }
        return new ArrayList<>(ids);
    }

    private List<ItemInFolder> items(String folderId, int targetType) {
        return realm().where(ItemInFolder.class)
                .equalTo("parentFolderId", folderId)
                .equalTo("targetType", targetType)
                .sort("creationDate", Sort.ASCENDING)
                .findAll();
    }
}
