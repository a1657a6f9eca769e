package com.alvero.hcbase.account;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alvero.hcdictbase.BaseApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons of recommend items, by key: the app's drawable "ic_recommend_<key>", loaded once.
 * Null when the app has none for the key.
 */
public class IconCache {

    private static final IconCache INSTANCE = new IconCache();

    private final Map<String, Drawable> icons = new HashMap<>();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public synchronized Drawable load(String key) {
        if (!icons.containsKey(key)) {
            Context context = BaseApp.getInstance();
            int res = context.getResources().getIdentifier("ic_recommend_" + key, "drawable",
                    context.getPackageName());
            icons.put(key, res == 0 ? null : ContextCompat.getDrawable(context, res));
        }
        return icons.get(key);
    }
}
