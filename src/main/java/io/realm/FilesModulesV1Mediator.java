/*
 * Routes Realm operations for ten model classes to each class's proxy and its static methods:
 * schema, column info, names, instances, copying, inserting, JSON parsing and detached copies.
 * Most methods work out a model class and compare it with equals against the ten, in a fixed
 * order. That class comes from the argument or from the object's runtime class, going up one
 * superclass for proxies. The first match calls that proxy; any other class ends in
 * getMissingProxyClassException. MODEL_CLASSES is the only shared state and cannot be modified.
 * newInstance relies on the per-thread object context being set before a proxy is constructed and
 * cleared afterwards.
 */
package io.realm;

import android.util.JsonReader;

import com.zalveno.mojidict.core.model.Bookmark;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Example;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Note2;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.TargetStatus;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediator class.
 */
@RealmModule
class FilesModulesV1Mediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this module covers, built once when the class loads. It names
     * the same ten classes that each if-chain below tests for, so a model added to one and not the
     * others passes in some methods and hits the missing-proxy exception in others.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 10 becomes a 16-slot table with a resize threshold of 12 (16 × 0.75),
        // so the ten adds below never trigger a rehash.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(10);
        modelClasses.add(TargetStatus.class);
        modelClasses.add(SearchHistories.class);
        modelClasses.add(Folder2.class);
        modelClasses.add(Subdetails.class);
        modelClasses.add(Note2.class);
        modelClasses.add(Example.class);
        modelClasses.add(Wort.class);
        modelClasses.add(Details.class);
        modelClasses.add(ItemInFolder.class);
        modelClasses.add(Bookmark.class);
        // The set is wrapped only after every add, so the published set is complete. Any later add
        // or remove on it throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, keyed by model class, holding the schema each proxy expects
     * for its class. The HashMap returned is mutable but belongs to the caller alone, so changing
     * it does not affect later calls or MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized like the set above: ten entries fit under the threshold of 12, so filling it never
        // resizes the table.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(10);
        infoMap.put(TargetStatus.class, com_zalveno_mojidict_core_model_TargetStatusRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchHistories.class, com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Folder2.class, com_zalveno_mojidict_core_model_Folder2RealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Subdetails.class, com_zalveno_mojidict_core_model_SubdetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Note2.class, com_zalveno_mojidict_core_model_Note2RealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Example.class, com_zalveno_mojidict_core_model_ExampleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Wort.class, com_zalveno_mojidict_core_model_WortRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Details.class, com_zalveno_mojidict_core_model_DetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ItemInFolder.class, com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Bookmark.class, com_zalveno_mojidict_core_model_BookmarkRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column lookup info for one model class by having that class's proxy build it
     * from the supplied schemaInfo. Nothing is cached here, so each call asks the proxy again.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass, inherited from RealmProxyMediator, runs before any comparison. A class that
        // gets past it but is not one of the ten still reaches the final else and throws.
        checkClass(clazz);

        // equals matches only the exact Class object, so a subclass of a model, such as a proxy
        // class, matches no branch here. Callers must pass the model class itself, e.g.
        // Wort.class.
        if (clazz.equals(TargetStatus.class)) {
            return com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SearchHistories.class)) {
            return com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Folder2.class)) {
            return com_zalveno_mojidict_core_model_Folder2RealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Subdetails.class)) {
            return com_zalveno_mojidict_core_model_SubdetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Note2.class)) {
            return com_zalveno_mojidict_core_model_Note2RealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Example.class)) {
            return com_zalveno_mojidict_core_model_ExampleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Wort.class)) {
            return com_zalveno_mojidict_core_model_WortRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Details.class)) {
            return com_zalveno_mojidict_core_model_DetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ItemInFolder.class)) {
            return com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Bookmark.class)) {
            return com_zalveno_mojidict_core_model_BookmarkRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // getMissingProxyClassException builds the exception, and it is thrown here rather
            // than returned, so the method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model class to a fixed name string, always its simple class name, e.g.
     * Folder2.class gives "Folder2". Renaming a model class without changing its string here makes
     * the two differ.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return "TargetStatus";
        } else if (clazz.equals(SearchHistories.class)) {
            return "SearchHistories";
        } else if (clazz.equals(Folder2.class)) {
            return "Folder2";
        } else if (clazz.equals(Subdetails.class)) {
            return "Subdetails";
        } else if (clazz.equals(Note2.class)) {
            return "Note2";
        } else if (clazz.equals(Example.class)) {
            return "Example";
        } else if (clazz.equals(Wort.class)) {
            return "Wort";
        } else if (clazz.equals(Details.class)) {
            return "Details";
        } else if (clazz.equals(ItemInFolder.class)) {
            return "ItemInFolder";
        } else if (clazz.equals(Bookmark.class)) {
            return "Bookmark";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object for an existing row. The constructors take no arguments, so the
     * realm, row, column info, default-value flag and excluded fields are passed through the
     * thread's RealmObjectContext. That context is filled before construction so the new proxy can
     * pick them up.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // BaseRealm.objectContext.get() gives this thread's own context, so calls on different
        // threads do not share a row or column info.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast to BaseRealm here, and anything else throws
            // ClassCastException. The context is set before checkClass, so even a rejected class
            // passes through the finally below.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Validation happens inside the try, so an invalid class still clears the context set
            // on the line above.
            checkClass(clazz);

            if (clazz.equals(TargetStatus.class)) {
                // clazz.cast checks at runtime that the new proxy really is an E. It holds because
                // each proxy is built in the branch that matched its own model class.
                return clazz.cast(new com_zalveno_mojidict_core_model_TargetStatusRealmProxy());
            } else if (clazz.equals(SearchHistories.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy());
            } else if (clazz.equals(Folder2.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_Folder2RealmProxy());
            } else if (clazz.equals(Subdetails.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_SubdetailsRealmProxy());
            } else if (clazz.equals(Note2.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_Note2RealmProxy());
            } else if (clazz.equals(Example.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_ExampleRealmProxy());
            } else if (clazz.equals(Wort.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_WortRealmProxy());
            } else if (clazz.equals(Details.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_DetailsRealmProxy());
            } else if (clazz.equals(ItemInFolder.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_ItemInFolderRealmProxy());
            } else if (clazz.equals(Bookmark.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_BookmarkRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs whether a proxy was returned or an exception was thrown, so the row and column
            // info never carry over into the next newInstance on this thread.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself rather than a copy, so every caller gets the same
     * instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Stores a copy of obj in the realm, or updates the stored one depending on update, by handing
     * it to its class's proxy. Each branch casts the object to its model type. It also casts the
     * schema's column info to that proxy's own ColumnInfo subtype. cache and flags are passed on
     * unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // There is no checkClass here; the class comes from obj. A proxy's runtime class is a
        // subclass of the model, so its superclass is used. For example, a Wort built by
        // newInstance reports com_zalveno_mojidict_core_model_WortRealmProxy and is routed as
        // Wort.class. A null obj fails earlier, at obj.getClass(), with NullPointerException.
        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_TargetStatusRealmProxy.TargetStatusColumnInfo) realm.getSchema().getColumnInfo(TargetStatus.class), (TargetStatus) obj, update, cache, flags));
        } else if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.SearchHistoriesColumnInfo) realm.getSchema().getColumnInfo(SearchHistories.class), (SearchHistories) obj, update, cache, flags));
        } else if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_Folder2RealmProxy.Folder2ColumnInfo) realm.getSchema().getColumnInfo(Folder2.class), (Folder2) obj, update, cache, flags));
        } else if (clazz.equals(Subdetails.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SubdetailsRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_SubdetailsRealmProxy.SubdetailsColumnInfo) realm.getSchema().getColumnInfo(Subdetails.class), (Subdetails) obj, update, cache, flags));
        } else if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_Note2RealmProxy.Note2ColumnInfo) realm.getSchema().getColumnInfo(Note2.class), (Note2) obj, update, cache, flags));
        } else if (clazz.equals(Example.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ExampleRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_ExampleRealmProxy.ExampleColumnInfo) realm.getSchema().getColumnInfo(Example.class), (Example) obj, update, cache, flags));
        } else if (clazz.equals(Wort.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_WortRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_WortRealmProxy.WortColumnInfo) realm.getSchema().getColumnInfo(Wort.class), (Wort) obj, update, cache, flags));
        } else if (clazz.equals(Details.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_DetailsRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_DetailsRealmProxy.DetailsColumnInfo) realm.getSchema().getColumnInfo(Details.class), (Details) obj, update, cache, flags));
        } else if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.ItemInFolderColumnInfo) realm.getSchema().getColumnInfo(ItemInFolder.class), (ItemInFolder) obj, update, cache, flags));
        } else if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_BookmarkRealmProxy.BookmarkColumnInfo) realm.getSchema().getColumnInfo(Bookmark.class), (Bookmark) obj, update, cache, flags));
        } else {
            // Reached for any object whose resolved class is not one of the ten, including a
            // subclass of a plain model class, because only one superclass level is ever removed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object to the realm through the matching proxy's static insert and returns
     * nothing. The caller's cache map is handed to the proxy as is, so the caller decides whether
     * one cache is shared across several inserts.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(TargetStatus.class)) {
            com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insert(realm, (TargetStatus) object, cache);
        } else if (clazz.equals(SearchHistories.class)) {
            com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insert(realm, (SearchHistories) object, cache);
        } else if (clazz.equals(Folder2.class)) {
            com_zalveno_mojidict_core_model_Folder2RealmProxy.insert(realm, (Folder2) object, cache);
        } else if (clazz.equals(Subdetails.class)) {
            com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insert(realm, (Subdetails) object, cache);
        } else if (clazz.equals(Note2.class)) {
            com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, (Note2) object, cache);
        } else if (clazz.equals(Example.class)) {
            com_zalveno_mojidict_core_model_ExampleRealmProxy.insert(realm, (Example) object, cache);
        } else if (clazz.equals(Wort.class)) {
            com_zalveno_mojidict_core_model_WortRealmProxy.insert(realm, (Wort) object, cache);
        } else if (clazz.equals(Details.class)) {
            com_zalveno_mojidict_core_model_DetailsRealmProxy.insert(realm, (Details) object, cache);
        } else if (clazz.equals(ItemInFolder.class)) {
            com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insert(realm, (ItemInFolder) object, cache);
        } else if (clazz.equals(Bookmark.class)) {
            com_zalveno_mojidict_core_model_BookmarkRealmProxy.insert(realm, (Bookmark) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one cache shared by all its elements. The proxy is chosen
     * once, from the first element. The rest go to that proxy's iterator overload without checking
     * their classes here, so every element should be of the first element's model type.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Presized from objects.size(). For an empty collection the map is still created but stays
        // unused.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection skips everything: there is no routing, no exception and no write.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insert, with the same cache the
            // rest will use.
            if (clazz.equals(TargetStatus.class)) {
                com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insert(realm, (TargetStatus) object, cache);
            } else if (clazz.equals(SearchHistories.class)) {
                com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insert(realm, (SearchHistories) object, cache);
            } else if (clazz.equals(Folder2.class)) {
                com_zalveno_mojidict_core_model_Folder2RealmProxy.insert(realm, (Folder2) object, cache);
            } else if (clazz.equals(Subdetails.class)) {
                com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insert(realm, (Subdetails) object, cache);
            } else if (clazz.equals(Note2.class)) {
                com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, (Note2) object, cache);
            } else if (clazz.equals(Example.class)) {
                com_zalveno_mojidict_core_model_ExampleRealmProxy.insert(realm, (Example) object, cache);
            } else if (clazz.equals(Wort.class)) {
                com_zalveno_mojidict_core_model_WortRealmProxy.insert(realm, (Wort) object, cache);
            } else if (clazz.equals(Details.class)) {
                com_zalveno_mojidict_core_model_DetailsRealmProxy.insert(realm, (Details) object, cache);
            } else if (clazz.equals(ItemInFolder.class)) {
                com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insert(realm, (ItemInFolder) object, cache);
            } else if (clazz.equals(Bookmark.class)) {
                com_zalveno_mojidict_core_model_BookmarkRealmProxy.insert(realm, (Bookmark) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator overload is called only if more elements remain. Because the iterator
            // is already past the first element, that element is not written a second time.
            if (iterator.hasNext()) {
                // clazz is not recomputed, so this chain always picks the same proxy as the chain
                // above. Any model added to one chain must be added to both.
                if (clazz.equals(TargetStatus.class)) {
                    com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchHistories.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Folder2.class)) {
                    com_zalveno_mojidict_core_model_Folder2RealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Subdetails.class)) {
                    com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Note2.class)) {
                    com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Example.class)) {
                    com_zalveno_mojidict_core_model_ExampleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Wort.class)) {
                    com_zalveno_mojidict_core_model_WortRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Details.class)) {
                    com_zalveno_mojidict_core_model_DetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ItemInFolder.class)) {
                    com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Bookmark.class)) {
                    com_zalveno_mojidict_core_model_BookmarkRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, except that each branch calls the proxy's
     * insertOrUpdate. The cache is again passed through unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(TargetStatus.class)) {
            com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insertOrUpdate(realm, (TargetStatus) obj, cache);
        } else if (clazz.equals(SearchHistories.class)) {
            com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insertOrUpdate(realm, (SearchHistories) obj, cache);
        } else if (clazz.equals(Folder2.class)) {
            com_zalveno_mojidict_core_model_Folder2RealmProxy.insertOrUpdate(realm, (Folder2) obj, cache);
        } else if (clazz.equals(Subdetails.class)) {
            com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insertOrUpdate(realm, (Subdetails) obj, cache);
        } else if (clazz.equals(Note2.class)) {
            com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, (Note2) obj, cache);
        } else if (clazz.equals(Example.class)) {
            com_zalveno_mojidict_core_model_ExampleRealmProxy.insertOrUpdate(realm, (Example) obj, cache);
        } else if (clazz.equals(Wort.class)) {
            com_zalveno_mojidict_core_model_WortRealmProxy.insertOrUpdate(realm, (Wort) obj, cache);
        } else if (clazz.equals(Details.class)) {
            com_zalveno_mojidict_core_model_DetailsRealmProxy.insertOrUpdate(realm, (Details) obj, cache);
        } else if (clazz.equals(ItemInFolder.class)) {
            com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insertOrUpdate(realm, (ItemInFolder) obj, cache);
        } else if (clazz.equals(Bookmark.class)) {
            com_zalveno_mojidict_core_model_BookmarkRealmProxy.insertOrUpdate(realm, (Bookmark) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate. Like the collection insert, it creates one cache for the
     * whole call and routes every element by the class of the first.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // With no elements nothing is routed or written, and no exception is thrown even though no
        // class can be determined.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is passed on its own, so its class is resolved before any bulk
            // call is made.
            if (clazz.equals(TargetStatus.class)) {
                com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insertOrUpdate(realm, (TargetStatus) object, cache);
            } else if (clazz.equals(SearchHistories.class)) {
                com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insertOrUpdate(realm, (SearchHistories) object, cache);
            } else if (clazz.equals(Folder2.class)) {
                com_zalveno_mojidict_core_model_Folder2RealmProxy.insertOrUpdate(realm, (Folder2) object, cache);
            } else if (clazz.equals(Subdetails.class)) {
                com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insertOrUpdate(realm, (Subdetails) object, cache);
            } else if (clazz.equals(Note2.class)) {
                com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, (Note2) object, cache);
            } else if (clazz.equals(Example.class)) {
                com_zalveno_mojidict_core_model_ExampleRealmProxy.insertOrUpdate(realm, (Example) object, cache);
            } else if (clazz.equals(Wort.class)) {
                com_zalveno_mojidict_core_model_WortRealmProxy.insertOrUpdate(realm, (Wort) object, cache);
            } else if (clazz.equals(Details.class)) {
                com_zalveno_mojidict_core_model_DetailsRealmProxy.insertOrUpdate(realm, (Details) object, cache);
            } else if (clazz.equals(ItemInFolder.class)) {
                com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insertOrUpdate(realm, (ItemInFolder) object, cache);
            } else if (clazz.equals(Bookmark.class)) {
                com_zalveno_mojidict_core_model_BookmarkRealmProxy.insertOrUpdate(realm, (Bookmark) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only reached when at least a second element exists. The iterator passed on has
            // already consumed the first element, which avoids processing it twice.
            if (iterator.hasNext()) {
                // This chain repeats the one above with the same clazz, so both pick the same
                // proxy for the first element and for the rest.
                if (clazz.equals(TargetStatus.class)) {
                    com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchHistories.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Folder2.class)) {
                    com_zalveno_mojidict_core_model_Folder2RealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Subdetails.class)) {
                    com_zalveno_mojidict_core_model_SubdetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Note2.class)) {
                    com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Example.class)) {
                    com_zalveno_mojidict_core_model_ExampleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Wort.class)) {
                    com_zalveno_mojidict_core_model_WortRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Details.class)) {
                    com_zalveno_mojidict_core_model_DetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ItemInFolder.class)) {
                    com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Bookmark.class)) {
                    com_zalveno_mojidict_core_model_BookmarkRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object of the given class from a JSONObject, depending on update.
     * Unlike the copy and insert methods, the class is an argument, so checkClass can run before
     * dispatch. Any JSONException thrown by the proxy passes straight to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Validates the requested class before dispatch. A valid class outside the ten reaches
        // getMissingProxyClassException at the end.
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            // clazz.cast checks the proxy's result against the requested class at runtime. A
            // mismatch throws ClassCastException rather than returning a wrongly typed object.
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Subdetails.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SubdetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Example.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ExampleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Wort.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_WortRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Details.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_DetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the given class from a streaming JsonReader through the matching proxy.
     * It has no update flag, unlike the JSONObject version. IOException from the proxy passes to
     * the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The class is checked before the reader is touched, so a rejected class leaves the stream
        // where it was.
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Subdetails.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SubdetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Example.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ExampleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Wort.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_WortRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Details.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_DetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy of realmObject through its proxy. It starts at depth 0 and passes
     * maxDepth and the caller's cache along unchanged, so the proxy handles how deep copying goes.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class is always the superclass, with no instanceof test as in copyOrUpdate, so
        // realmObject must be a proxy instance. A plain model object resolves to its own parent,
        // e.g. RealmObject or Object, matches no branch and ends in the final else.
        if (clazz.equals(TargetStatus.class)) {
            // Each branch starts the proxy at current depth 0. For example, with maxDepth 2 the
            // proxy receives 0 and 2, and any deeper levels are left to it.
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createDetachedCopy((TargetStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createDetachedCopy((SearchHistories) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createDetachedCopy((Folder2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Subdetails.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SubdetailsRealmProxy.createDetachedCopy((Subdetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createDetachedCopy((Note2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Example.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ExampleRealmProxy.createDetachedCopy((Example) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Wort.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_WortRealmProxy.createDetachedCopy((Wort) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Details.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_DetailsRealmProxy.createDetachedCopy((Details) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createDetachedCopy((ItemInFolder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createDetachedCopy((Bookmark) realmObject, 0, maxDepth, cache));
        } else {
            // Reached for a non-proxy argument or any model outside this module; no partial copy
            // is made before the throw.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns the constant true; it does not depend on MODEL_CLASSES or on any other state
     * in this class.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
