package com.zalveno.base.recommend;

import android.graphics.drawable.Drawable;

/** One recommended app: its store id, icon, texts and an optional web page. */
public class RecommendItem {
    public String id;
    public int iconRes;
    public Drawable icon;
    public String title;
    public String summary;
    public String url;
}
