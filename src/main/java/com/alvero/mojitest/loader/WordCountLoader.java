package com.alvero.mojitest.loader;

import com.alvero.hcbase.account.AccountManager;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FolderItemLoader;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.reactivex.Observable;

/**
 * The number of words the user put in a folder of the user database userDBType, for the old
 * schedule maker (the same words ExerciseScheduler plans).
 */
public class WordCountLoader {

    public static Observable<Integer> loadWordCount(String userDBType, Folder2 folder) {
        return Observable.fromCallable(() -> (int) FolderItemLoader.countItems(
                RealmProvider.getUserRealm(true, userDBType, folder.getFolderID()).realm, folder.getFolderID(),
                AccountManager.getInstance().getUserId(), ItemInFolder.TargetType.TYPE_WORD));
    }
}
