package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One entry of a folder: the target (a word, a sub-folder...) by its id and type, the folder that
 * holds it and the user who put it there.
 */
public class ItemInFolder extends RealmObject {

    /**
     * Stored as ints in targetType, so existing values must not be renumbered.
     */
    public static class TargetType {
        public static final int TYPE_WORD = 102;
        public static final int TYPE_FOLDER = 1000;
    }

    @PrimaryKey
    private String identity;
    private String targetId;
    private int targetType;
    private String title;
    private String parentFolderId;
    private String userId;
    private Date creationDate;
    private Date modificationDate;

    public ItemInFolder() {
        identity = "";
    }

    /**
     * Gets a random identity; both dates start as now.
     */
    public ItemInFolder(String targetId, int targetType, String parentFolderId, String userId) {
        identity = CommonUtils.generateRandomId();
        this.targetId = targetId;
        this.targetType = targetType;
        this.parentFolderId = parentFolderId;
        this.userId = userId;
        creationDate = new Date();
        modificationDate = creationDate;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * The id of the target object (for a word, its pk).
     */
    public String getOrgID() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        modificationDate = new Date();
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
}
