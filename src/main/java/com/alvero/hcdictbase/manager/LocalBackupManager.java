/*
 * Lists, creates, restores and deletes the backup folders under one root. Creating and restoring
 * hand the file work to FileBackup. The list is rebuilt from disk on every call, so
 * getBackupCount() rescans the folder too.
 */
package com.alvero.hcdictbase.manager;

import android.content.Context;

import com.alvero.hcdictbase.BaseApp;
import com.zalveno.mojidict.core.backup.BackupResult;
import com.zalveno.mojidict.core.files.FileBackup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The local backups, kept under the app's files folder in "backups", one folder each named for
 * the time it was made.
 */
public class LocalBackupManager {
    private static final LocalBackupManager INSTANCE = new LocalBackupManager();

    public static LocalBackupManager getInstance() {
        return INSTANCE;
    }

    private static File root() {
        return new File(BaseApp.getInstance().getFilesDir(), "backups");
    }

    /** The backups, newest first. */
    public List<BackupResult> getBackups() {
        List<BackupResult> backups = new ArrayList<>();
        File[] folders = root().listFiles();
        for (int i = 0; folders != null && i < folders.length; i++) {
            // Only folders whose name is all digits count, so other files or folders under the
            // root are skipped. A missing root makes listFiles() return null, and the list is then
            // empty.
            if (folders[i].isDirectory() && folders[i].getName().matches("\\d+")) {
                backups.add(new BackupResult(folders[i]));
            }
        }
        // Long.compare(b, a) orders by creation time, largest first.
        backups.sort((a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt()));
        return backups;
    }

    public int getBackupCount() {
        return getBackups().size();
    }

    public void createBackup(Context context, FileBackup.BackupCallback callback) {
        long time = System.currentTimeMillis();
        // A taken millisecond is bumped until free, e.g. folder "1000" existing gives "1001", so
        // two backups in the same millisecond get separate folders.
        while (new File(root(), String.valueOf(time)).exists()) {
            time++;
        }
        File folder = new File(root(), String.valueOf(time));
        try {
            callback.onSuccess(FileBackup.write(folder));
        } catch (IOException | RuntimeException e) {
            delete(new BackupResult(folder));
            callback.onFail(false);
        }
    }

    public boolean restore(BackupResult backup) {
        try {
            FileBackup.restore(backup);
            return true;
        } catch (IOException | RuntimeException e) {
            // The cause of a failed restore is dropped; callers only see false.
            return false;
        }
    }

    public void delete(BackupResult backup) {
        File[] files = backup.getFolder().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // File.delete() removes a directory only when it is empty, so the files inside go
            // first.
            files[i].delete();
        }
        backup.getFolder().delete();
    }
}
