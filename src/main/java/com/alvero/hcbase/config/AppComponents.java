package com.alvero.hcbase.config;

import android.app.Activity;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's pluggable parts. BaseApp builds it and lets the app fill it in initComponents; the
 * image loaders the screens ask ModeManager for by key are kept here.
 */
public class AppComponents {

    /** Puts an image into a view, e.g. the user's avatar. */
    public interface ImageLoader {
        void into(Activity activity, ImageView view);
    }

    private static AppComponents instance = new AppComponents();

    private final Map<String, ImageLoader> loaders = new HashMap<>();

    public static AppComponents getInstance() {
        return instance;
    }

    public static void setInstance(AppComponents components) {
        instance = components;
    }

    public void putLoader(String key, ImageLoader loader) {
        loaders.put(key, loader);
    }

    public ImageLoader getLoader(String key) {
        return loaders.get(key);
    }
}
