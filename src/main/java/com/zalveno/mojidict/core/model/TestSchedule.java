/*
 * A plain Realm model with getters and setters and no logic of its own; objectId and userId are
 * set only by a constructor.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A user's test schedule, kept in the cache database (FilesCacheModulesV1) under the server's
 * objectId. foldersId names the folders it covers, comma-separated.
 */
public class TestSchedule extends RealmObject {
    @PrimaryKey
    private String objectId;
    /**
     * ScheduleLoader filters on this, since the cache database holds several users' rows.
     */
    private String userId;
    private String foldersId;
    private int leftTestTarsNum;
    /**
     * ScheduleLoader sorts on this descending, so the schedule in use is the one it returns.
     */
    private boolean using;
    private Date deadline;

    public TestSchedule() {
        objectId = "";
    }

    /**
     * The other fields keep their defaults (null, 0, false) until set.
     */
    public TestSchedule(String objectId, String userId) {
        this.objectId = objectId;
        this.userId = userId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFoldersId() {
        return foldersId;
    }

    /**
     * Taken as given; nothing here splits or checks the ids.
     */
    public void setFoldersId(String foldersId) {
        this.foldersId = foldersId;
    }

    public int getLeftTestTarsNum() {
        return leftTestTarsNum;
    }

    public void setLeftTestTarsNum(int leftTestTarsNum) {
        this.leftTestTarsNum = leftTestTarsNum;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }
}
