/*
 * Turns the maps returned by one background "getUserBackups" call, made with no arguments, into
 * BackupItems. The callback receives a list in every case, never null, so callers need no null
 * check.
 */
package com.alvero.hcdictbase.manager;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcdictbase.model.BackupItem;
import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's online backups, from the server's "getUserBackups" cloud function. Logged out, or
 * when the call fails, the list is empty.
 */
public class OnlineBackupManager {
    private static final OnlineBackupManager INSTANCE = new OnlineBackupManager();

    public interface LoadCallback {
        void onDone(List<BackupItem> backupItemList);
    }

    public static OnlineBackupManager getInstance() {
        return INSTANCE;
    }

    public void loadBackups(final LoadCallback callback) {
        // Logged out, the callback runs synchronously before loadBackups returns, and no network
        // call is made.
        if (!AccountManager.getInstance().isLogin()) {
            callback.onDone(new ArrayList<BackupItem>());
            return;
        }
        ParseCloud.<List<Map<String, Object>>>callFunctionInBackground("getUserBackups",
                new HashMap<String, Object>(), (result, e) -> {
                    List<BackupItem> items = new ArrayList<>();
                    // An error or a null result ends the loop before its first pass, giving the
                    // empty list.
                    for (int i = 0; e == null && result != null && i < result.size(); i++) {
                        Map<String, Object> backup = result.get(i);
                        // Only a numeric createdAt is read as epoch milliseconds. A missing or
                        // non-numeric value becomes new Date(0), the epoch start.
                        Object created = backup.get("createdAt");
                        items.add(new BackupItem((String) backup.get("objectId"), (String) backup.get("title"),
                                new Date(created instanceof Number ? ((Number) created).longValue() : 0)));
                    }
                    callback.onDone(items);
                });
    }
}
