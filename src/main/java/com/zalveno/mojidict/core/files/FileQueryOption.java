package com.zalveno.mojidict.core.files;

/**
 * What a folder query is for: FOR_PAGER pages through the folder's words only; FOR_LIST_SEARCH
 * searches everything the folder holds.
 */
public enum FileQueryOption {
    FOR_PAGER,
    FOR_LIST_SEARCH
}
