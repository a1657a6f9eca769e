package com.alvero.hcbase.utils;

import com.zalveno.mojidict.core.model.Wort;

import io.realm.Realm;

/**
 * Keeps a copy of a word, with its meanings and examples, in a user database.
 */
public class WortSaver {

    /**
     * Stores the word under its pk, replacing a copy saved before.
     */
    public static void save(Realm realm, final Wort word) {
        if (realm == null || word == null) {
            return;
        }
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(word));
    }
}
