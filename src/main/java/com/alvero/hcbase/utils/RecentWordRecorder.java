package com.alvero.hcbase.utils;

import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.Realm;

import java.util.Date;

/**
 * Records the words the user opened, newest last seen, as SearchHistories rows (one per word).
 */
public class RecentWordRecorder {

    private static final RecentWordRecorder INSTANCE = new RecentWordRecorder();

    public static RecentWordRecorder getInstance() {
        return INSTANCE;
    }

    /** Adds the word to the recent words, or moves it to now when it is there already. */
    public void record(Realm realm, final Wort word) {
        if (realm == null || word == null) {
            return;
        }
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(
                new SearchHistories(word.getPk(), word.getSpell(), new Date())));
    }
}
