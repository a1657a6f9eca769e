/*
 * Reads the parallel recommend_* resource arrays by index into a map from key to RecommendItem on
 * the first getInstance call, and keeps that map for the life of the process. The map keeps
 * insertion order, so getKeys follows recommend_keys; getItem gives null for an unknown key.
 */
package com.zalveno.base.recommend;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.alvero.hcdictbase.BaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recommend catalogue the app ships (the recommend_* arrays, one entry per key, in order).
 * Whether an item shows is up to RecommendConfig's switches.
 */
public class RecommendManager {

    private static RecommendManager instance;

    private final Map<String, RecommendItem> items = new LinkedHashMap<>();

    public static synchronized RecommendManager getInstance() {
        if (instance == null) {
            instance = new RecommendManager(BaseApp.getInstance().getResources());
        }
        return instance;
    }

    private RecommendManager(Resources res) {
        String[] keys = res.getStringArray(R.array.recommend_keys);
        String[] ids = res.getStringArray(R.array.recommend_ids);
        String[] titles = res.getStringArray(R.array.recommend_titles);
        String[] summaries = res.getStringArray(R.array.recommend_summaries);
        String[] urls = res.getStringArray(R.array.recommend_urls);
        TypedArray icons = res.obtainTypedArray(R.array.recommend_icons);
        // Every other array is read at the same index, so each must be at least as long as
        // recommend_keys.
        for (int i = 0; i < keys.length; i++) {
            RecommendItem item = new RecommendItem();
            item.id = ids[i];
            item.title = titles[i];
            item.summary = summaries[i];
            item.url = urls[i];
            // 0 when entry i is not a resource; the icon Drawable itself is not loaded here.
            item.iconRes = icons.getResourceId(i, 0);
            // A repeated key replaces the earlier item but keeps the first key's position.
            items.put(keys[i], item);
        }
        icons.recycle();
    }

    /** Never null. */
    public List<String> getKeys() {
        return Collections.unmodifiableList(new ArrayList<>(items.keySet()));
    }

    public RecommendItem getItem(String key) {
        return items.get(key);
    }
}
