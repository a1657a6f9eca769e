package com.alvero.hcbase.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvero.hcdictbase.BaseApp;

/**
 * The user's settings for the word pages, kept in the app's preferences.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("hc_app_settings", Context.MODE_PRIVATE);
    }

    /** Whether a word page reads its word aloud when it comes to the front; off by default. */
    public boolean isAutoPlaySound() {
        return prefs().getBoolean("auto_play_sound", false);
    }

    /** Whether the bubble pointing at the inflection button was shown once already. */
    public boolean isJaInflectorGuideShown() {
        return prefs().getBoolean("ja_inflector_guide_shown", false);
    }

    public void setJaInflectorGuideShown(boolean shown) {
        prefs().edit().putBoolean("ja_inflector_guide_shown", shown).apply();
    }
}
