/*
 * Opens a Realm file named HistoriesDB.realm whose schema is only SearchHistory, passing the
 * handler itself as the module because it carries the RealmModule annotation. On first call,
 * getRealm builds the configuration at schema version 1 with HistoriesMigration and caches the
 * instance.
 */
package com.zalveno.mojidict.core.history;

import android.content.Context;

import com.zalveno.mojidict.core.model.SearchHistory;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

import java.io.File;

@RealmModule(
        classes = {
                SearchHistory.class,
        }
)
public class HistoriesDBHandler {
    private Realm realm;

    public HistoriesDBHandler() {
    }

    public File getDatabaseFile(Context context) {
        return new File(context.getFilesDir(), "HistoriesDB.realm");
    }

    public Realm getRealm() {
        // The cached Realm is returned on every later call, so it stays bound to the thread that
        // first opened it.
        if (realm == null) {
            RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                    .name("HistoriesDB.realm")
                    .modules(this)
                    .schemaVersion(1).migration(new HistoriesMigration("HistoriesDBHandler")).build();
            realm = Realm.getInstance(realmConfig);
        }
        return realm;
    }
}
