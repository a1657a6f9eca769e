package com.zalveno.mojidict.core.history;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Migration of the search history database. Schema version 1 is its first schema, so there is no
 * older layout to convert; a step is only logged under the owner's tag.
 */
public class HistoriesMigration implements RealmMigration {
    private final String tag;

    public HistoriesMigration(String tag) {
        this.tag = tag;
    }

    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
        Log.i(tag, "migrate " + oldVersion + " -> " + newVersion);
    }
}
