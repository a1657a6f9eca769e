package com.alvero.mojidict.exercise.scheduler.request;

import com.alvero.mojidict.exercise.model.Schedule;

import java.util.Date;

/**
 * Moves the deadline of the schedule params.id to endDate (the date the maker's picker holds).
 */
public class ScheduleUpdateRequest {
    public final Schedule.ScheduleParams params;
    public Date endDate;

    public ScheduleUpdateRequest(Schedule.ScheduleParams params) {
        this.params = params;
    }
}
