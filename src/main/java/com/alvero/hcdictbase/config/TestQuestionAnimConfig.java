/*
 * Reads and writes one boolean in the app's default shared preferences, fetched afresh on each
 * call, so no value is held here.
 */
package com.alvero.hcdictbase.config;

import android.preference.PreferenceManager;

import com.alvero.hcdictbase.BaseApp;

/**
 * Whether the question screen animates the switch between questions (on until turned off).
 */
public class TestQuestionAnimConfig {
    private static final String KEY = "setting_test_question_anim_enable";
    private static final TestQuestionAnimConfig INSTANCE = new TestQuestionAnimConfig();

    public static TestQuestionAnimConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).getBoolean(KEY, true);
    }

    public void setEnabled(boolean enabled) {
        // apply() writes to disk in the background, but the new value is visible to the next
        // isEnabled() at once.
        PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance()).edit().putBoolean(KEY, enabled).apply();
    }
}
