package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A word the user opened lately (part of the user files schema: FilesModulesV0/V1,
 * FilesCacheModulesV1): the word's pk, its spelling and when it was last opened.
 */
public class SearchHistories extends RealmObject {
    @PrimaryKey
    private String targetId;
    private String title;
    private Date modificationDate;

    public SearchHistories() {
        targetId = "";
    }

    public SearchHistories(String targetId, String title, Date modificationDate) {
        this.targetId = targetId;
        this.title = title;
        this.modificationDate = modificationDate;
    }

    public String getTitle() {
        return title;
    }
}
