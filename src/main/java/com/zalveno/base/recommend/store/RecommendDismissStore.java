/*
 * Keeps one boolean per recommend item id in the private "recommend_dismissed" preferences file,
 * looked up through BaseApp on each call; an id never set reads as not dismissed. setDismissed
 * saves with apply(), which returns before the disk write finishes.
 */
package com.zalveno.base.recommend.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvero.hcdictbase.BaseApp;

/** Which recommend items the user closed, by item id; kept across starts. */
public class RecommendDismissStore {

    private static final RecommendDismissStore INSTANCE = new RecommendDismissStore();

    public static RecommendDismissStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("recommend_dismissed", Context.MODE_PRIVATE);
    }

    public boolean isDismissed(String id) {
        return prefs().getBoolean(id, false);
    }

    public void setDismissed(String id, boolean dismissed) {
        prefs().edit().putBoolean(id, dismissed).apply();
    }
}
