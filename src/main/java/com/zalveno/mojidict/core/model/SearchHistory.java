/*
 * Deprecated Realm model of one search history entry keyed by targetId, with a title, hit count,
 * target type and two timestamps. The title and count setters refresh modificationDate;
 * setCreationDate, setModificationDate and setTargetType change only their own field.
 */
package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

@Deprecated
public class SearchHistory extends RealmObject {

    private String title;
    @PrimaryKey
    private String targetId;
    private int count;
    private Date creationDate;
    private Date modificationDate;
    private int targetType;

    /**
     * Realm needs this no-argument constructor; targetId starts empty, so the primary key is
     * non-null until it is set.
     */
    public SearchHistory() {
        targetId = "";
    }

    /**
     * A new entry starts with its creation and modification dates set to one shared moment.
     */
    public SearchHistory(String targetId) {
        this.targetId = "";
        this.targetId = targetId;
        this.creationDate = new Date();
        this.modificationDate = this.creationDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        modificationDate = new Date();
    }

    public String getTargetId() {
        return targetId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        this.modificationDate = new Date();
    }

    public Date getCreationDate() {
        return CommonUtils.normalizeDate(creationDate);
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getModificationDate() {
        return CommonUtils.normalizeDate(modificationDate);
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
