/*
 * Realm model that places a target, identified by id and type, in a parent folder, keyed by the
 * identity primary key. The constructors and copyFromOther copy fields across records, and
 * setCreationDate sets both timestamps. The title and parent setters refresh the modification
 * date, while setTargetId and setPriority do not.
 */
package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class GoodsInFolder extends RealmObject {
    @PrimaryKey
    private String identity;
    private String targetId;
    private int targetType;
    private String title;
    private String parentFolderId;
    private Date creationDate;
    private Date modificationDate;
    private int priority;

    /**
     * Known values for targetType; setTargetId writes the id and its type together.
     */
    public static class TargetType {
        public static final int TYPE_UNKNOWN = 0;
        public static final int TYPE_TEST_WORDS = 10;
        public static final int TYPE_WORDS_GOODS_PACKAGE = 1000;
    }
    public static final String ROOT_PACKAGE_ID = "ROOT_FOLDER";

    /**
     * Realm needs a public no-argument constructor; identity starts empty, so an unset record
     * still has a non-null primary key.
     */
    public GoodsInFolder() {
        identity = "";
    }

    /**
     * Copies every field including identity; the dates are read from the raw fields, not through
     * normalizeDate, so they carry over unchanged.
     */
    public GoodsInFolder(GoodsInFolder goodsInFolder) {
        identity = "";
        identity = goodsInFolder.getIdentity();
        targetId = goodsInFolder.getTargetId();
        targetType = goodsInFolder.getTargetType();
        title = goodsInFolder.getTitle();
        parentFolderId = goodsInFolder.getParentFolderId();
        creationDate = goodsInFolder.creationDate;
        modificationDate = goodsInFolder.modificationDate;
        priority = goodsInFolder.getPriority();
    }

    /**
     * A new record gets creation and modification dates equal to now via setCreationDate.
     */
    public GoodsInFolder(String identity) {
        this.identity = "";
        this.identity = identity;
        setCreationDate(new Date());
    }

    /**
     * Copies all fields except identity, so the receiving record keeps its own primary key.
     */
    public void copyFromOther(GoodsInFolder goodsInFolder) {
        targetId = goodsInFolder.getTargetId();
        targetType = goodsInFolder.getTargetType();
        title = goodsInFolder.getTitle();
        parentFolderId = goodsInFolder.getParentFolderId();
        creationDate = goodsInFolder.creationDate;
        modificationDate = goodsInFolder.modificationDate;
        priority = goodsInFolder.getPriority();
    }

    public String getIdentity() {
        return identity;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId, int type) {
        this.targetId = targetId;
        this.targetType = type;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.setModificationDate(new Date());
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        this.setModificationDate(new Date());
    }

    public Date getCreationDate() {
        return CommonUtils.normalizeDate(creationDate);
    }

    /**
     * Also resets modificationDate to the same value, so call setModificationDate afterwards if
     * the two should differ.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
        this.modificationDate = creationDate;
    }

    public Date getModificationDate() {
        return CommonUtils.normalizeDate(modificationDate);
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public static String generateRandomID () {
        return CommonUtils.generateRandomId();
    }
}
