package com.alvero.hcbase.manager;

/**
 * The favourites state shared by the screens that show or change favourites. release() drops it
 * when such a screen closes, so the next getInstance() starts afresh.
 */
public class FavoriteManager {

    private static FavoriteManager instance;

    public static synchronized FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    public void release() {
        synchronized (FavoriteManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
