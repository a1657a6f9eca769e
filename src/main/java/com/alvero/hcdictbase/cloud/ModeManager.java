package com.alvero.hcdictbase.cloud;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.config.AppComponents;
import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.hcdictbase.ui.CloudUploadActivity;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.TestSchedule;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app syncs with the server: only when the app enables sync and an account is logged
 * in. Listeners hear each change. What can be uploaded: the favourites kept on the device (user
 * database "31") always, those kept from online sync ("cache") while syncing, and the test
 * schedules kept on the device; the upload entries open the cloud upload screen. It also keeps the
 * screens' day or night mode and hands out the image loaders the app set up by key ("avatar").
 */
public class ModeManager implements ListenerRegistry.AppListener {

    public interface SyncStatusListener {
        void onStatusChanged(boolean canSync);
    }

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

    private static boolean hasFavorites(Realm realm) {
        return realm.where(Folder2.class).count() > 0 || realm.where(ItemInFolder.class).count() > 0;
    }

    /** Whether the device's own favourites (user database "31") can be uploaded: it holds some. */
    public boolean isLocalDataUploadable() {
        return hasFavorites(RealmProvider.getUserDb(true).realm);
    }

    /** Whether online sync is on, so the upload screen offers the synced favourites. */
    public boolean canUploadFavorites() {
        return canSync();
    }

    /**
     * Whether there are favourites to upload: the device's own, or while syncing those kept from
     * it; with notifyNow the listener (if any) hears the answer too.
     */
    public boolean hasFavoritesToUpload(boolean notifyNow, SyncStatusListener listener) {
        boolean has = isLocalDataUploadable() || (canSync() && hasFavorites(RealmProvider.getCacheDb(true).realm));
        if (notifyNow && listener != null) {
            listener.onStatusChanged(has);
        }
        return has;
    }

    /** Whether the device keeps test schedules to upload. */
    public boolean isTestScheduleUploadable() {
        return RealmProvider.getCacheDb(true).realm.where(TestSchedule.class).count() > 0;
    }

    public boolean canUploadSchedules() {
        return isTestScheduleUploadable();
    }

    /** Opens the favourites upload screen; the caller has checked the login. */
    public void uploadFavorites(Activity activity, boolean loginChecked) {
        CloudUploadActivity.start(activity, 1);
    }

    /** Opens the test schedules upload screen; the caller has checked the login. */
    public void uploadSchedules(Activity activity, boolean loginChecked) {
        CloudUploadActivity.start(activity, 2);
    }

    /**
     * Puts the screen in the app's current day or night mode; with recreate it is rebuilt at once.
     */
    public void apply(Activity activity, boolean recreate) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate().setLocalNightMode(UiHelper.isNightMode()
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (recreate) {
            activity.recreate();
        }
    }

    /** The image loader the app set up in its components under key. */
    public AppComponents.ImageLoader getLoader(String key) {
        AppComponents.ImageLoader loader = AppComponents.getInstance().getLoader(key);
        if (loader == null) {
            throw new IllegalStateException("No image loader for " + key);
        }
        return loader;
    }
}
