package com.zalveno.mojidict.core.files;

import com.alvero.hcdictbase.R;

import io.realm.Sort;

import java.util.EnumMap;

/**
 * The orders a folder's items can be listed in. value is what the preferences store, so existing
 * values must not be renumbered.
 */
public enum FolderSortType {
    NEWEST(0, R.string.folder_sort_newest, FileSortKey.MODIFICATIONDATE, Sort.DESCENDING),
    OLDEST(1, R.string.folder_sort_oldest, FileSortKey.CREATIONDATE, Sort.ASCENDING),
    TITLE(2, R.string.folder_sort_title, FileSortKey.TITLE, Sort.ASCENDING);

    private final int value;
    private final int nameResId;
    private final FileSortKey key;
    private final Sort sort;

    FolderSortType(int value, int nameResId, FileSortKey key, Sort sort) {
        this.value = value;
        this.nameResId = nameResId;
        this.key = key;
        this.sort = sort;
    }

    /** The type stored under this value, or null when none is. */
    public static FolderSortType of(int value) {
        for (FolderSortType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * For FileQuery.query.
     */
    public EnumMap<FileSortKey, Sort> getSortMap() {
        EnumMap<FileSortKey, Sort> map = new EnumMap<>(FileSortKey.class);
        map.put(key, sort);
        return map;
    }
}
