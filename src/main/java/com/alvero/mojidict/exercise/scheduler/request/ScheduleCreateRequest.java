package com.alvero.mojidict.exercise.scheduler.request;

import com.alvero.mojidict.exercise.model.Schedule;

import java.util.Date;

/**
 * A schedule to make locally over params.folderId of the user database params.targetSrcId, from
 * startDate to the deadline endDate. renew drops the user's schedule in use (with its missions).
 */
public class ScheduleCreateRequest {
    public final Schedule.ScheduleParams params;
    public Date startDate;
    public Date endDate;
    public boolean renew;

    public ScheduleCreateRequest(Schedule.ScheduleParams params) {
        this.params = params;
    }
}
