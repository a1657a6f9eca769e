/*
 * Reads every test schedule row from the cache realm, turns each into a map of plain values, and
 * sends the whole list in one background cloud call. onStart runs on the caller's thread before
 * the read begins; onFinish is posted through the handler only after the cloud call answers.
 */
package com.alvero.hcdictbase.cloud.upload;

import android.os.Handler;

import com.parse.ParseCloud;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.TestSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the test schedules kept on the device (the "cache" database) to the user's account
 * through the "uploadTestSchedules" cloud function. The listener hears the end on the handler's
 * thread.
 */
public class TestScheduleUploader {

    public interface TestScheduleUploadListener {
        void onStart();

        void onFinish(boolean success);
    }

    private final Handler handler;

    public TestScheduleUploader(Handler handler) {
        this.handler = handler;
    }

    /**
     * No check is made for an empty table: with no schedules, an empty "schedules" list is still
     * sent.
     */
    public void upload(final TestScheduleUploadListener listener) {
        listener.onStart();
        List<Map<String, Object>> schedules = new ArrayList<>();
        for (TestSchedule schedule : RealmProvider.getCacheDb(true).realm.where(TestSchedule.class).findAll()) {
            Map<String, Object> map = new HashMap<>();
            map.put("objectId", schedule.getObjectId());
            map.put("foldersId", schedule.getFoldersId());
            // A missing deadline is sent as 0 rather than left out, so every map carries a
            // "deadline" number of epoch milliseconds.
            map.put("deadline", schedule.getDeadline() == null ? 0L : schedule.getDeadline().getTime());
            map.put("using", schedule.isUsing());
            schedules.add(map);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("schedules", schedules);
        // Success means only that the call raised no exception (e is null); the returned result is
        // not read.
        ParseCloud.callFunctionInBackground("uploadTestSchedules", params,
                (result, e) -> handler.post(() -> listener.onFinish(e == null)));
    }
}
