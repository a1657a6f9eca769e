package com.alvero.mojitest.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (SharedPreferences "mojitest_prefs"): whether the privacy notice was
 * accepted, and the values the screens keep by key. init(Context) runs in MyApplication.onCreate,
 * before any getter.
 */
public class PrivacyPreferences {

    private static final String KEY_ACCEPTED = "privacy_accepted";

    private static final PrivacyPreferences INSTANCE = new PrivacyPreferences();

    private SharedPreferences prefs;

    public static PrivacyPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mojitest_prefs", Context.MODE_PRIVATE);
    }

    public boolean isAccepted() {
        return prefs.getBoolean(KEY_ACCEPTED, false);
    }

    public void setAccepted(boolean accepted) {
        prefs.edit().putBoolean(KEY_ACCEPTED, accepted).apply();
    }
}
