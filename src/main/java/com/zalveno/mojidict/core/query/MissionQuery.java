package com.zalveno.mojidict.core.query;

import io.realm.Realm;

/**
 * A handle on one user's schedule, made by the exercise engine (MissionManager): the Realm the
 * caller passed, the exercise Realm that holds the schedule's missions and questions, and the
 * schedule's params. scheduleId is null when the user has no schedule.
 */
public class MissionQuery<P> {
    public final Realm realm;
    public final Realm db;
    public final boolean cached;
    public final String userId;
    public String scheduleId;
    public P params;
    /** The same object as params. */
    public P scheduleParams;

    public MissionQuery(boolean cached, Realm realm, Realm db, String userId) {
        this.cached = cached;
        this.realm = realm;
        this.db = db;
        this.userId = userId;
    }

    public void setParams(String scheduleId, P params) {
        this.scheduleId = scheduleId;
        this.params = params;
        this.scheduleParams = params;
    }
}
