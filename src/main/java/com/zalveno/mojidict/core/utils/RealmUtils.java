package com.zalveno.mojidict.core.utils;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;

import java.util.List;

/**
 * Closing Realms opened on worker threads, and checking stored objects.
 */
public class RealmUtils {

    public static void close(Realm realm) {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public static void close(List<Realm> realms) {
        if (realms != null) {
            for (Realm realm : realms) {
                close(realm);
            }
        }
    }

    /**
     * True for null and for an object deleted from its Realm.
     */
    public static boolean isInvalid(RealmModel object) {
        return object == null || !RealmObject.isValid(object);
    }
}
