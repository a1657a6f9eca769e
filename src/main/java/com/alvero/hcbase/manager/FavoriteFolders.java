package com.alvero.hcbase.manager;

import android.app.Activity;

import com.zalveno.mojidict.core.model.Folder2;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders offered when the user adds an item to favourites: those of the item's user
 * database, the root folder first, then by title.
 */
public class FavoriteFolders {

    /** For the activity that asks; scope 0 (the only one) offers every folder of the database. */
    public static FavoriteFolders create(Activity activity, int scope) {
        return new FavoriteFolders();
    }

    public List<Folder2> list(Realm realm) {
        List<Folder2> folders = new ArrayList<>();
        Folder2 root = realm.where(Folder2.class).equalTo("folderID", Folder2.ROOT_FOLDER_ID).findFirst();
        if (root != null) {
            folders.add(root);
        }
        for (Folder2 folder : realm.where(Folder2.class).sort("title", Sort.ASCENDING).findAll()) {
            if (folder != root) {
                folders.add(folder);
            }
        }
        return folders;
    }
}
