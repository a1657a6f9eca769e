package com.zalveno.mojidict.core.files;

/**
 * The ItemInFolder fields a folder's items can be sorted on.
 */
public enum FileSortKey {
    MODIFICATIONDATE("modificationDate"),
    CREATIONDATE("creationDate"),
    TARGETID("targetId"),
    TARGETTYPE("targetType"),
    TITLE("title");

    private final String fieldName;

    FileSortKey(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
