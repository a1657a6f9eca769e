package com.alvero.mojidict.exercise;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvero.hcdictbase.BaseApp;

/**
 * The hard-mode switch, kept under the test settings' preference key. In hard mode every test
 * word is asked in each selected question type, otherwise once.
 */
public class TestModeConfig {
    static final String KEY_HARD_MODE = "tests_hard_mode";
    private static final TestModeConfig INSTANCE = new TestModeConfig();

    public static TestModeConfig getInstance() {
        return INSTANCE;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    public boolean isHardMode() {
        return preferences().getBoolean(KEY_HARD_MODE, false);
    }

    public void setHardMode(boolean hardMode) {
        preferences().edit().putBoolean(KEY_HARD_MODE, hardMode).apply();
    }
}
