package com.alvero.hcdictbase.cloud;

import android.app.Activity;
import android.content.Intent;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcdictbase.BaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app syncs with the server: only when the app enables sync and an account is logged
 * in. Listeners hear each change; the upload entries open the cloud upload screen.
 */
public class ModeManager implements ListenerRegistry.AppListener {

    public interface SyncStatusListener {
        void onStatusChanged(boolean canSync);
    }

    /** The cloud upload screen (com.alvero.hcdictbase.ui.CloudUploadActivity) and its type extra. */
    static final String CLOUD_UPLOAD_ACTIVITY = "com.alvero.hcdictbase.ui.CloudUploadActivity";
    static final String UPLOAD_TYPE = "upload_type";

    private static final ModeManager INSTANCE = new ModeManager();

    private final List<SyncStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    private ModeManager() {
        ListenerRegistry.getInstance().register(this);
    }

    public boolean canSync() {
        return BaseApp.getInstance().isSyncEnabled() && AccountManager.getInstance().isLogin();
    }

    /**
     * Returns whether the app can sync now and keeps listener for later changes; with notifyNow
     * the listener also hears the current status at once.
     */
    public boolean checkOnlineSync(boolean notifyNow, SyncStatusListener listener) {
        listeners.add(listener);
        boolean canSync = canSync();
        if (notifyNow) {
            listener.onStatusChanged(canSync);
        }
        return canSync;
    }

    @Override
    public void onAccountChanged(boolean loggedIn) {
        boolean canSync = canSync();
        for (SyncStatusListener listener : listeners) {
            listener.onStatusChanged(canSync);
        }
    }

    public boolean canUploadFavorites() {
        return canSync();
    }

    public boolean hasFavoritesToUpload(boolean notifyNow, SyncStatusListener listener) {
        return canSync();
    }

    public boolean canUploadSchedules() {
        return canSync();
    }

    public void uploadFavorites(Activity activity, boolean checked) {
        openUpload(activity, 1);
    }

    public void uploadSchedules(Activity activity, boolean checked) {
        openUpload(activity, 2);
    }

    private void openUpload(Activity activity, int type) {
        if (canSync()) {
            activity.startActivity(new Intent().setClassName(activity, CLOUD_UPLOAD_ACTIVITY)
                    .putExtra(UPLOAD_TYPE, type));
        }
    }
}
