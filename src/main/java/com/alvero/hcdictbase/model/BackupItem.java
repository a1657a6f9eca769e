package com.alvero.hcdictbase.model;

import java.util.Date;

/**
 * An online backup of the user's data, as the server lists it.
 */
public class BackupItem {
    private final String objectId;
    private final String title;
    private final Date createdAt;

    public BackupItem(String objectId, String title, Date createdAt) {
        this.objectId = objectId;
        this.title = title;
        this.createdAt = createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
