package com.zalveno.mojidict.core.filter;

/**
 * Limits a query on the cache database, which holds the rows of every user who signed in on this
 * device, to one user's rows.
 */
public class DbFilter {
    private final String userId;

    public DbFilter(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
