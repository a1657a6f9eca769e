package com.zalveno.mojidict.lookup;

import com.zalveno.mojidict.core.model.Wort;

import io.realm.Realm;

import java.util.List;

/**
 * Finds a word by its pk.
 */
public class WortLookup {

    /**
     * name is the model's name ("Wort"); only words are looked up here. Null when not found.
     */
    public static Wort find(Realm realm, String id, String name) {
        if (realm == null || id == null) {
            return null;
        }
        return realm.where(Wort.class).equalTo("pk", id).findFirst();
    }

    /**
     * The word from the first of the Realms that holds it, or null.
     */
    public static Wort find(List<Realm> realms, String id) {
        for (Realm realm : realms) {
            Wort word = find(realm, id, "Wort");
            if (word != null) {
                return word;
            }
        }
        return null;
    }
}
