package com.zalveno.mojidict.core.files;

import com.zalveno.mojidict.core.model.Folder2;

import io.realm.Realm;

/**
 * Finds the user's folders.
 */
public class FileManager {

    /**
     * Null when there is no Realm or no folder with this id.
     */
    public static Folder2 getFolder(Realm realm, String folderId) {
        if (realm == null || folderId == null) {
            return null;
        }
        return realm.where(Folder2.class).equalTo("folderID", folderId).findFirst();
    }

    /**
     * The "ROOT_FOLDER" folder, or null when this Realm has none.
     */
    public static Folder2 getRootFolder(Realm realm) {
        return getFolder(realm, Folder2.ROOT_FOLDER_ID);
    }
}
