package com.zalveno.mojidict.core.db;

import android.text.TextUtils;

import com.zalveno.mojidict.core.catalogue.modules.ProductCatalogModule;
import com.zalveno.mojidict.core.files.modules.FilesCacheModulesV1;
import com.zalveno.mojidict.core.files.modules.FilesModulesV0;
import com.zalveno.mojidict.core.files.modules.FilesModulesV1;
import com.zalveno.mojidict.core.words.modules.DBModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's Realms:
 * <ul>
 * <li>the user databases by db type: "30" has the old files schema (FilesModulesV0), "31" and the
 * rest the current one (FilesModulesV1); "cache" is the cache database; an empty type means "31".
 * Type "2" (a folder shared by another user) has one database per folder;</li>
 * <li>the cache database (FilesCacheModulesV1, the only schema with TestSchedule);</li>
 * <li>the dictionary (DBModule), the exercise database and the word-book catalogue
 * (ProductCatalogModule).</li>
 * </ul>
 * The first argument of every call: true gives the instance kept for the main thread (never
 * close it); false opens one for a worker thread, which closes it when done.
 */
public class RealmProvider {
    private static final String DB_TYPE_CACHE = "cache";
    private static final String DB_TYPE_USER = "31";
    private static final String DB_TYPE_OLD_USER = "30";
    private static final String DB_TYPE_SHARED_FOLDER = "2";

    private static final Map<String, Realm> CACHED = new HashMap<>();

    /**
     * What the calls return: the opened Realm.
     */
    public static class RealmHolder {
        public final Realm realm;

        RealmHolder(Realm realm) {
            this.realm = realm;
        }
    }

    private static synchronized Realm open(boolean cached, RealmConfiguration configuration) {
        if (!cached) {
            return Realm.getInstance(configuration);
        }
        Realm realm = CACHED.get(configuration.getRealmFileName());
        if (realm == null || realm.isClosed()) {
            realm = Realm.getInstance(configuration);
            CACHED.put(configuration.getRealmFileName(), realm);
        }
        return realm;
    }

    private static RealmConfiguration userConfig(String userDbType, String folderId) {
        if (TextUtils.isEmpty(userDbType)) {
            userDbType = DB_TYPE_USER;
        }
        if (DB_TYPE_CACHE.equalsIgnoreCase(userDbType)) {
            return new RealmConfiguration.Builder().name("cache.realm").modules(new FilesCacheModulesV1()).build();
        }
        String name = "user_" + userDbType;
        if (DB_TYPE_SHARED_FOLDER.equals(userDbType)) {
            name += "_" + folderId;
        }
        Object module = DB_TYPE_OLD_USER.equals(userDbType) ? new FilesModulesV0() : new FilesModulesV1();
        return new RealmConfiguration.Builder().name(name + ".realm").modules(module).build();
    }

    /**
     * The user database of this type; the folder id only matters for type "2".
     */
    public static RealmHolder getUserRealm(boolean cached, String userDbType, String folderId) {
        return new RealmHolder(open(cached, userConfig(userDbType, folderId)));
    }

    /**
     * The user database of type "31".
     */
    public static RealmHolder getUserDb(boolean cached) {
        return getUserRealm(cached, DB_TYPE_USER, "");
    }

    public static RealmHolder getCacheDb(boolean cached) {
        return getUserRealm(cached, DB_TYPE_CACHE, "");
    }

    public static RealmHolder getDictDb(boolean cached) {
        return new RealmHolder(open(cached, new RealmConfiguration.Builder().name("dict.realm").modules(new DBModule()).build()));
    }

    public static RealmHolder getCatalogueDb(boolean cached) {
        return new RealmHolder(open(cached, new RealmConfiguration.Builder().name("catalogue.realm").modules(new ProductCatalogModule()).build()));
    }

    /**
     * The exercise models are listed in no module, so this database takes any class.
     */
    public static RealmHolder getExerciseRealm(boolean cached) {
        return new RealmHolder(open(cached, new RealmConfiguration.Builder().name("exercise.realm").build()));
    }

    /**
     * The Realms that hold words, in the order a lookup tries them: the cache, the user database,
     * then the dictionary when includeDictionary is true.
     */
    public static List<Realm> getRealms(boolean cached, boolean includeDictionary) {
        List<Realm> realms = new ArrayList<>();
        realms.add(getCacheDb(cached).realm);
        realms.add(getUserDb(cached).realm);
        if (includeDictionary) {
            realms.add(getDictDb(cached).realm);
        }
        return realms;
    }
}
