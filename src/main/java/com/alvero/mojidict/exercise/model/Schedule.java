/*
 * Realm model of a test schedule: its owner, type, folders and source, its start and end times,
 * its current mission and two flags. getParams copies the fields that say what the schedule covers
 * into a fresh ScheduleParams. Equality of those params looks only at these fields, so params from
 * two schedules over the same folders and source compare equal even when their ids differ. Setters
 * change the stored object, so on a managed Schedule they must run inside a Realm transaction.
 */
package com.alvero.mojidict.exercise.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Objects;

/**
 * A user's test plan over the words of some folders, kept in the exercise database: its days run
 * from startTime to the deadline endTime, one Mission a day. The identity is the cloud
 * TestSchedule's objectId. Type 0 is a regular schedule, 1 a temporary test.
 */
public class Schedule extends RealmObject {

    /**
     * What a schedule is about; built from the stored schedule, not stored itself.
     */
    public static class ScheduleParams {
        /**
         * This is taken from the schedule's identity and is left out of equals and hashCode.
         */
        public final String id;
        /**
         * Schedule.getParams does not fill this field, fromLanguage or classify, so they stay null
         * unless a caller sets them, and none of them takes part in equality.
         */
        public String toLanguage;
        public String fromLanguage;
        public String classify;
        public String folderId;
        public String parentFolderId;
        public String targetSrcId;
        public int scheduleType;

        public ScheduleParams(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ScheduleParams)) return false;
            ScheduleParams p = (ScheduleParams) o;
            // Only scheduleType and the three folder and source fields are compared, and hashCode
            // hashes the same four, so equal params always hash alike.
            return scheduleType == p.scheduleType && Objects.equals(folderId, p.folderId)
                    && Objects.equals(parentFolderId, p.parentFolderId) && Objects.equals(targetSrcId, p.targetSrcId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(folderId, parentFolderId, targetSrcId, scheduleType);
        }
    }

    @PrimaryKey
    private String identity;
    private String userId;
    private int scheduleType;
    private String foldersId;
    /** Set on a schedule made locally (ExerciseScheduler): the maker's root folder and user database type. */
    private String parentFolderId;
    private String targetSrcId;
    private Date creationDate;
    /**
     * This is in milliseconds since the epoch; ScheduleRange treats 0 or less as unknown, for this
     * field and for endTime.
     */
    private long startTime;
    private long endTime;
    private String currentMissionId;
    private boolean finished;
    private boolean using;

    /**
     * Realm needs a public no-argument constructor; an object made this way gets its other fields
     * from the database or from the setters.
     */
    public Schedule() {
        identity = "";
    }

    public Schedule(String identity, String userId, int scheduleType) {
        this.identity = identity;
        this.userId = userId;
        this.scheduleType = scheduleType;
        // The creation time is stamped when the object is constructed, not when it is copied into
        // Realm.
        creationDate = new Date();
        currentMissionId = "";
    }

    public static String generateRandomID() {
        return CommonUtils.generateRandomId();
    }

    public String getIdentity() {
        return identity;
    }

    public String getUserId() {
        return userId;
    }

    public String getFoldersId() {
        return foldersId;
    }

    public void setFoldersId(String foldersId) {
        this.foldersId = foldersId;
    }

    public void setSource(String parentFolderId, String targetSrcId) {
        // Both source fields are set together, and both feed getParams and so the equality of its
        // result.
        this.parentFolderId = parentFolderId;
        this.targetSrcId = targetSrcId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCurrentMissionId() {
        return currentMissionId;
    }

    public void setCurrentMissionId(String currentMissionId) {
        this.currentMissionId = currentMissionId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public ScheduleParams getParams() {
        // Each call returns a new object, so changing it never writes to the schedule.
        ScheduleParams params = new ScheduleParams(identity);
        params.folderId = foldersId;
        params.parentFolderId = parentFolderId;
        params.targetSrcId = targetSrcId;
        params.scheduleType = scheduleType;
        return params;
    }
}
