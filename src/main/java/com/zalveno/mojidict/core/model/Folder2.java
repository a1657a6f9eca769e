package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A folder of the user's files, keyed by folderID; "ROOT_FOLDER" is the root. What a folder holds
 * is stored as ItemInFolder rows whose parentFolderId is this folder's id (a sub-folder is an item
 * of type ItemInFolder.TargetType.TYPE_FOLDER).
 */
public class Folder2 extends RealmObject {
    public static final String ROOT_FOLDER_ID = "ROOT_FOLDER";

    @PrimaryKey
    private String folderID;
    private String title;
    private Date creationDate;
    private Date modificationDate;

    public Folder2() {
        folderID = "";
    }

    /**
     * Both dates start as now.
     */
    public Folder2(String folderID, String title) {
        this.folderID = folderID;
        this.title = title;
        creationDate = new Date();
        modificationDate = creationDate;
    }

    public String getFolderID() {
        return folderID;
    }

    /**
     * The same id as getFolderID.
     */
    public String getIdentity() {
        return folderID;
    }

    public String getTitle() {
        return title;
    }

}
