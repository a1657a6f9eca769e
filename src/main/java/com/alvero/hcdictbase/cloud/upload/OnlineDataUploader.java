package com.alvero.hcdictbase.cloud.upload;

import com.zalveno.mojidict.core.db.RealmProvider;

/**
 * Uploads the favourites kept from online sync (the "cache" database) to the user's account, the
 * same way LocalDataUploader sends the device's own.
 */
public class OnlineDataUploader {

    public interface OnlineDataUploadListener {
        void onStart();

        void onFinish(boolean success);
    }

    public void upload(final OnlineDataUploadListener listener) {
        listener.onStart();
        LocalDataUploader.uploadFavorites(RealmProvider.getCacheDb(true).realm, listener::onFinish);
    }
}
