package com.alvero.mojidict.exercise.scheduler.request;

/**
 * Told once a create or update request is done, on the caller's thread.
 */
public interface ScheduleResultCallback {
    void onResult(boolean success);
}
