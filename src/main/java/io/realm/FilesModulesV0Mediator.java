/*
 * Routes Realm's per-model-class work for eight model classes to the matching static methods of
 * each class's RealmProxy class. The work covers schema description, column lookup, object
 * construction, copying, inserting, JSON import and detached copying. Each method finds the model
 * class, either from its Class argument or from the object with one proxy level stripped, and
 * compares it by exact equality against the eight classes in turn. All other arguments are handed
 * through unchanged. No branch has logic of its own, so a new model class needs an entry in
 * MODEL_CLASSES, in the schema map and in every dispatch chain.
 */
package io.realm;

import android.util.JsonReader;

import com.zalveno.mojidict.core.model.Bookmark;
import com.zalveno.mojidict.core.model.Folder;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Note2;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.SearchHistory;
import com.zalveno.mojidict.core.model.TargetStatus;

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
 * Holds no instance fields; the only shared data is the static MODEL_CLASSES set, which is fixed
 * once the static initializer has run.
 */
@RealmModule
class FilesModulesV0Mediator extends RealmProxyMediator {

    /**
     * The eight model classes this mediator serves; every dispatch chain below must have a branch
     * for each of them, or that class would end in getMissingProxyClassException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 8 matches the number of classes added; a HashSet keeps no insertion
        // order, so iterating the set may visit the classes in any order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(8);
        modelClasses.add(TargetStatus.class);
        modelClasses.add(SearchHistories.class);
        modelClasses.add(Folder2.class);
        modelClasses.add(SearchHistory.class);
        modelClasses.add(Note2.class);
        modelClasses.add(Folder.class);
        modelClasses.add(ItemInFolder.class);
        modelClasses.add(Bookmark.class);
        // Wrapped read-only so callers of getModelClasses cannot add or remove classes; an add or
        // remove through the view throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, pairing each model class with the schema its proxy class
     * expects; because the map is fresh and mutable, a caller changing it does not affect later
     * calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 8 matches the eight entries put below.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(8);
        infoMap.put(TargetStatus.class, com_zalveno_mojidict_core_model_TargetStatusRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchHistories.class, com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Folder2.class, com_zalveno_mojidict_core_model_Folder2RealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchHistory.class, com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Note2.class, com_zalveno_mojidict_core_model_Note2RealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Folder.class, com_zalveno_mojidict_core_model_FolderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ItemInFolder.class, com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Bookmark.class, com_zalveno_mojidict_core_model_BookmarkRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column lookup for one model class by letting that class's proxy read it from
     * schemaInfo. Branches compare with equals, so only the exact model class matches: passing a
     * proxy class or any other subclass falls through to the exception.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SearchHistories.class)) {
            return com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Folder2.class)) {
            return com_zalveno_mojidict_core_model_Folder2RealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SearchHistory.class)) {
            return com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Note2.class)) {
            return com_zalveno_mojidict_core_model_Note2RealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Folder.class)) {
            return com_zalveno_mojidict_core_model_FolderRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(ItemInFolder.class)) {
            return com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Bookmark.class)) {
            return com_zalveno_mojidict_core_model_BookmarkRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the eight model classes, for example a proxy
        // class or a class outside MODEL_CLASSES.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps each model class to its name as a string literal rather than reading it by reflection,
     * so the result is fixed in the source; each literal equals the simple name of its class, and
     * renaming a model class does not change the returned string.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return "TargetStatus";
        }
        if (clazz.equals(SearchHistories.class)) {
            return "SearchHistories";
        }
        if (clazz.equals(Folder2.class)) {
            return "Folder2";
        }
        if (clazz.equals(SearchHistory.class)) {
            return "SearchHistory";
        }
        if (clazz.equals(Note2.class)) {
            return "Note2";
        }
        if (clazz.equals(Folder.class)) {
            return "Folder";
        }
        if (clazz.equals(ItemInFolder.class)) {
            return "ItemInFolder";
        }
        if (clazz.equals(Bookmark.class)) {
            return "Bookmark";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds an empty proxy object of the requested class bound to a row. Every proxy constructor
     * here takes no arguments, so the realm, row, column info, default-value flag and excluded
     * fields travel through the context object from BaseRealm.objectContext instead.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try so the finally block always has a context to clear.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before checkClass and before any proxy is constructed, so the values are in
            // place when construction runs; baseRealm arrives as Object, and a value of another
            // type throws ClassCastException here, still inside the try.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(TargetStatus.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_TargetStatusRealmProxy());
            }
            if (clazz.equals(SearchHistories.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy());
            }
            if (clazz.equals(Folder2.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_Folder2RealmProxy());
            }
            if (clazz.equals(SearchHistory.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_SearchHistoryRealmProxy());
            }
            if (clazz.equals(Note2.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_Note2RealmProxy());
            }
            if (clazz.equals(Folder.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_FolderRealmProxy());
            }
            if (clazz.equals(ItemInFolder.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_ItemInFolderRealmProxy());
            }
            if (clazz.equals(Bookmark.class)) {
                return clazz.cast(new com_zalveno_mojidict_core_model_BookmarkRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on every exit, including a ClassCastException, a failing checkClass and the
            // missing-proxy throw above, so values set for this row are not left in the context
            // for the next object built from it.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared read-only set itself on every call, not a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm, or updates the stored one when update is true, through the
     * proxy of its model class. The column info comes from the realm's own schema on every call
     * and is cast to that proxy's column-info type. No checkClass runs here, so the branch chain
     * is the only class check, and a null obj throws NullPointerException at obj.getClass().
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a managed Bookmark is an instance of the Bookmark proxy, so getSuperclass
        // yields Bookmark; an unmanaged Bookmark yields Bookmark straight from getClass, and both
        // reach the Bookmark branch with cache and flags passed on unchanged.
        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_TargetStatusRealmProxy.TargetStatusColumnInfo) realm.getSchema().getColumnInfo(TargetStatus.class), (TargetStatus) obj, update, cache, flags));
        }
        else if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.SearchHistoriesColumnInfo) realm.getSchema().getColumnInfo(SearchHistories.class), (SearchHistories) obj, update, cache, flags));
        }
        else if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_Folder2RealmProxy.Folder2ColumnInfo) realm.getSchema().getColumnInfo(Folder2.class), (Folder2) obj, update, cache, flags));
        }
        else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.SearchHistoryColumnInfo) realm.getSchema().getColumnInfo(SearchHistory.class), (SearchHistory) obj, update, cache, flags));
        }
        else if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_Note2RealmProxy.Note2ColumnInfo) realm.getSchema().getColumnInfo(Note2.class), (Note2) obj, update, cache, flags));
        }
        else if (clazz.equals(Folder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_FolderRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_FolderRealmProxy.FolderColumnInfo) realm.getSchema().getColumnInfo(Folder.class), (Folder) obj, update, cache, flags));
        }
        else if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.ItemInFolderColumnInfo) realm.getSchema().getColumnInfo(ItemInFolder.class), (ItemInFolder) obj, update, cache, flags));
        }
        else if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.copyOrUpdate(realm, (com_zalveno_mojidict_core_model_BookmarkRealmProxy.BookmarkColumnInfo) realm.getSchema().getColumnInfo(Bookmark.class), (Bookmark) obj, update, cache, flags));
        }
        else {
            // Reached for any object whose derived class is not one of the eight model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's insert, deriving the model class the same way as
     * copyOrUpdate; the caller's cache map goes to the proxy unchanged, so reusing one map over
     * several calls lets them share it.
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
        } else if (clazz.equals(SearchHistory.class)) {
            com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insert(realm, (SearchHistory) object, cache);
        } else if (clazz.equals(Note2.class)) {
            com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, (Note2) object, cache);
        } else if (clazz.equals(Folder.class)) {
            com_zalveno_mojidict_core_model_FolderRealmProxy.insert(realm, (Folder) object, cache);
        } else if (clazz.equals(ItemInFolder.class)) {
            com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insert(realm, (ItemInFolder) object, cache);
        } else if (clazz.equals(Bookmark.class)) {
            com_zalveno_mojidict_core_model_BookmarkRealmProxy.insert(realm, (Bookmark) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, but only the first element decides which proxy handles every
     * element, so all elements are expected to share that model class. The first element goes
     * through the single-object insert and any remaining ones through the proxy's iterator-based
     * insert, with one cache map passed to both calls. Example: for a list of three Note2 objects,
     * the first is inserted alone, then the iterator, now positioned at the second, is passed on
     * for the second and third.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection's element count and created per call, so it is shared between
        // the two proxy calls below and never with other calls.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips both dispatches, so nothing is written and no exception is
        // raised; a null collection has already thrown NullPointerException at objects.iterator().
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(TargetStatus.class)) {
                com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insert(realm, (TargetStatus) object, cache);
            } else if (clazz.equals(SearchHistories.class)) {
                com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insert(realm, (SearchHistories) object, cache);
            } else if (clazz.equals(Folder2.class)) {
                com_zalveno_mojidict_core_model_Folder2RealmProxy.insert(realm, (Folder2) object, cache);
            } else if (clazz.equals(SearchHistory.class)) {
                com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insert(realm, (SearchHistory) object, cache);
            } else if (clazz.equals(Note2.class)) {
                com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, (Note2) object, cache);
            } else if (clazz.equals(Folder.class)) {
                com_zalveno_mojidict_core_model_FolderRealmProxy.insert(realm, (Folder) object, cache);
            } else if (clazz.equals(ItemInFolder.class)) {
                com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insert(realm, (ItemInFolder) object, cache);
            } else if (clazz.equals(Bookmark.class)) {
                com_zalveno_mojidict_core_model_BookmarkRealmProxy.insert(realm, (Bookmark) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // False for a one-element collection, so the iterator-based insert runs only when at
            // least one element remains after the first.
            if (iterator.hasNext()) {
                //  insert the remaining elements through the iterator-based insert method
                if (clazz.equals(TargetStatus.class)) {
                    com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchHistories.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Folder2.class)) {
                    com_zalveno_mojidict_core_model_Folder2RealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchHistory.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Note2.class)) {
                    com_zalveno_mojidict_core_model_Note2RealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Folder.class)) {
                    com_zalveno_mojidict_core_model_FolderRealmProxy.insert(realm, iterator, cache);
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
     * Single-object counterpart that calls the proxy's insertOrUpdate instead of insert; class
     * derivation and the hand-off of the caller's cache match the single-object insert.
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
        } else if (clazz.equals(SearchHistory.class)) {
            com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insertOrUpdate(realm, (SearchHistory) obj, cache);
        } else if (clazz.equals(Note2.class)) {
            com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, (Note2) obj, cache);
        } else if (clazz.equals(Folder.class)) {
            com_zalveno_mojidict_core_model_FolderRealmProxy.insertOrUpdate(realm, (Folder) obj, cache);
        } else if (clazz.equals(ItemInFolder.class)) {
            com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insertOrUpdate(realm, (ItemInFolder) obj, cache);
        } else if (clazz.equals(Bookmark.class)) {
            com_zalveno_mojidict_core_model_BookmarkRealmProxy.insertOrUpdate(realm, (Bookmark) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same routing as the collection insert: the first element fixes the proxy for the whole
     * collection and is handled alone, and any remaining elements go through the proxy's
     * iterator-based insertOrUpdate with the same per-call cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and raises nothing; only a non-empty one reaches the
        // dispatch.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(TargetStatus.class)) {
                com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insertOrUpdate(realm, (TargetStatus) object, cache);
            } else if (clazz.equals(SearchHistories.class)) {
                com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insertOrUpdate(realm, (SearchHistories) object, cache);
            } else if (clazz.equals(Folder2.class)) {
                com_zalveno_mojidict_core_model_Folder2RealmProxy.insertOrUpdate(realm, (Folder2) object, cache);
            } else if (clazz.equals(SearchHistory.class)) {
                com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insertOrUpdate(realm, (SearchHistory) object, cache);
            } else if (clazz.equals(Note2.class)) {
                com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, (Note2) object, cache);
            } else if (clazz.equals(Folder.class)) {
                com_zalveno_mojidict_core_model_FolderRealmProxy.insertOrUpdate(realm, (Folder) object, cache);
            } else if (clazz.equals(ItemInFolder.class)) {
                com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.insertOrUpdate(realm, (ItemInFolder) object, cache);
            } else if (clazz.equals(Bookmark.class)) {
                com_zalveno_mojidict_core_model_BookmarkRealmProxy.insertOrUpdate(realm, (Bookmark) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Example: for a two-element list of SearchHistory objects, the first is handled above
            // and the iterator, holding only the second, is passed on here.
            if (iterator.hasNext()) {
                //  handle the remaining elements through the iterator-based insertOrUpdate method
                if (clazz.equals(TargetStatus.class)) {
                    com_zalveno_mojidict_core_model_TargetStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchHistories.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Folder2.class)) {
                    com_zalveno_mojidict_core_model_Folder2RealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchHistory.class)) {
                    com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Note2.class)) {
                    com_zalveno_mojidict_core_model_Note2RealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Folder.class)) {
                    com_zalveno_mojidict_core_model_FolderRealmProxy.insertOrUpdate(realm, iterator, cache);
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
     * Builds or updates an object of clazz from a JSON object through that class's proxy, passing
     * update through unchanged. The class comes from the argument rather than from an object, so
     * callers must name the model class itself. A JSONException from the proxy propagates to the
     * caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(Folder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_FolderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Reads one object of clazz from a JSON stream through its proxy. Unlike the JSONObject
     * variant it takes no update flag, and an IOException from reading propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        checkClass(clazz);

        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(Folder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_FolderRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Makes an unmanaged copy of a managed object through its proxy, starting at depth 0 with the
     * caller's maxDepth limit and cache. The class is always taken from the superclass, with no
     * instanceof test as in copyOrUpdate, so realmObject must be a proxy instance. A plain model
     * object yields its own superclass, matches no branch and ends in
     * getMissingProxyClassException. A null realmObject throws NullPointerException at getClass.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is expected to be a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Example: a managed Folder2 is an instance of the Folder2 proxy, whose superclass Folder2
        // matches here, and that proxy receives 0 as the starting depth.
        if (clazz.equals(TargetStatus.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_TargetStatusRealmProxy.createDetachedCopy((TargetStatus) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SearchHistories.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoriesRealmProxy.createDetachedCopy((SearchHistories) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Folder2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Folder2RealmProxy.createDetachedCopy((Folder2) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_SearchHistoryRealmProxy.createDetachedCopy((SearchHistory) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Note2.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_Note2RealmProxy.createDetachedCopy((Note2) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Folder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_FolderRealmProxy.createDetachedCopy((Folder) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(ItemInFolder.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_ItemInFolderRealmProxy.createDetachedCopy((ItemInFolder) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Bookmark.class)) {
            return clazz.cast(com_zalveno_mojidict_core_model_BookmarkRealmProxy.createDetachedCopy((Bookmark) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the constant true on every call; no state of this mediator affects it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
