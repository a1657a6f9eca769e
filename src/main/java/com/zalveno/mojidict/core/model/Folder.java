/*
 * Deprecated Realm model of a folder holding a list of ItemInFolder entries, plus an id, title,
 * details and two timestamps. The title and details setters refresh modificationDate, and the date
 * getters return values passed through CommonUtils.normalizeDate rather than the raw fields.
 */
package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

@Deprecated
public class Folder extends RealmObject {
    private static final String TAG = "Folder";

    private String folderID;
    private String title;
    private String details;
    private Date creationDate;
    private Date modificationDate;

    private RealmList<ItemInFolder> items;

    public RealmList<ItemInFolder> getItems() {
        return items;
    }

    /**
     * Setting the id also stamps the creation and modification dates with one shared moment, so
     * calling it again on an existing folder resets its creation date.
     */
    public void setFolderID(String id) {
        folderID = id;
        creationDate = new Date();
        modificationDate = creationDate;
    }

    public static String generateRandomID () {
        return CommonUtils.generateRandomId();
    }

    public void setTitle(String title) {
        this.title = title;
        this.updateModificationDate();
    }

    public void setDetails(String details) {
        this.details = details;
        this.updateModificationDate();
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getFolderID() {
        return folderID;
    }

    public Date getCreationDate() {
        return CommonUtils.normalizeDate(creationDate);
    }

    public Date getModificationDate() {
        return CommonUtils.normalizeDate(modificationDate);
    }

    public void updateModificationDate() {
        modificationDate = new Date();
    }

    /**
     * folderID is not a primary key here, so findFirst returns the first match, or null when there
     * is none.
     */
    public static Folder find(Realm realm, String folderID) {
        return realm.where(Folder.class).equalTo("folderID", folderID).findFirst();
    }
}
