package com.alvero.hcbase.mode;

import com.alvero.hcbase.config.AppComponents;

/**
 * The image loaders the app set up in its components, by key ("avatar": the account's avatar).
 */
public class ModeManager {

    private static final ModeManager INSTANCE = new ModeManager();

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    public AppComponents.ImageLoader getLoader(String key) {
        AppComponents.ImageLoader loader = AppComponents.getInstance().getLoader(key);
        if (loader == null) {
            throw new IllegalStateException("No image loader for " + key);
        }
        return loader;
    }
}
