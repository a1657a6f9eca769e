package com.zalveno.mojidict.core.files;

import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;

/**
 * Counts what a folder holds.
 */
public class FolderItemLoader {

    /**
     * The items of this target type (102: a word) that the user put directly in the folder.
     */
    public static long countItems(Realm realm, String folderIdentity, String userId, int targetType) {
        return realm.where(ItemInFolder.class)
                .equalTo("parentFolderId", folderIdentity)
                .equalTo("userId", userId)
                .equalTo("targetType", targetType)
                .count();
    }
}
