/*
 * Keeps the task list's filter value in the test mode preferences, read and written through one
 * shared instance; 80 stands until a value is set.
 */
package com.alvero.mojidict.exercise;

/**
 * The task list's filter value, a percentage from 60 to 100.
 */
public class FilterSettings {
    private static final String KEY_FILTER_VALUE = "tests_filter_value";
    private static final int DEFAULT_FILTER_VALUE = 80;
    private static final FilterSettings INSTANCE = new FilterSettings();

    public static FilterSettings getInstance() {
        return INSTANCE;
    }

    public int getFilterValue() {
        return TestModeConfig.preferences().getInt(KEY_FILTER_VALUE, DEFAULT_FILTER_VALUE);
    }

    public void setFilterValue(int value) {
        // apply writes to disk in the background, but reads see the new value at once.
        TestModeConfig.preferences().edit().putInt(KEY_FILTER_VALUE, value).apply();
    }
}
