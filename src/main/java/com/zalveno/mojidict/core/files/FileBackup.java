/*
 * write makes a new folder and copies each user Realm into it as "<type>.realm"; restore checks
 * that every copy is there, then hands each one to its Realm's restoreFrom inside a transaction.
 * Each Realm is opened uncached, as the worker-thread instance, and is closed in a finally block.
 */
package com.zalveno.mojidict.core.files;

import com.zalveno.mojidict.core.backup.BackupResult;
import com.zalveno.mojidict.core.db.RealmProvider;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

/**
 * Copies the user databases (types "31" and "cache") into a backup folder, one file each, and
 * puts such a copy back in their place.
 */
public class FileBackup {
    private static final String[] DB_TYPES = {"31", "cache"};

    public interface BackupCallback {
        void onSuccess(BackupResult result);

        void onFail(boolean isNetworkError);
    }

    /**
     * The folder's name should be a ms timestamp, since BackupResult.getCreatedAt parses it.
     */
    public static BackupResult write(File folder) throws IOException {
        // mkdirs gives false when the folder already exists, so an existing backup is never
        // overwritten.
        if (!folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        for (String type : DB_TYPES) {
            Realm realm = RealmProvider.getUserRealm(false, type, "").realm;
            try {
                realm.writeCopyTo(new File(folder, type + ".realm"));
            } finally {
                realm.close();
            }
        }
        return new BackupResult(folder);
    }

    public static void restore(BackupResult backup) throws IOException {
        // All copies are checked first, so an incomplete backup leaves every database untouched.
        for (String type : DB_TYPES) {
            if (!new File(backup.getFolder(), type + ".realm").isFile()) {
                throw new IOException("Incomplete backup " + backup.getFolder());
            }
        }
        for (String type : DB_TYPES) {
            Realm realm = RealmProvider.getUserRealm(false, type, "").realm;
            try {
                realm.beginTransaction();
                realm.restoreFrom(new File(backup.getFolder(), type + ".realm"));
                realm.commitTransaction();
            } finally {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }
}
