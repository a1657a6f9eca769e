package com.alvero.hcbase.cache;

import com.alvero.hcdictbase.BaseApp;

import java.io.File;

/** Folders under the app's cache directory, by path relative to it. */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The folder, created when missing. */
    public File getCacheDir(String relativePath) {
        File dir = new File(BaseApp.getInstance().getCacheDir(), relativePath);
        dir.mkdirs();
        return dir;
    }

    /** Deletes the folder with everything in it. */
    public void deleteCache(String relativePath) {
        delete(new File(BaseApp.getInstance().getCacheDir(), relativePath));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
