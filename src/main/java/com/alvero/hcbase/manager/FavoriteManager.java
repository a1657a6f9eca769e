package com.alvero.hcbase.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvero.hcbase.R;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.core.AppConfig;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcdictbase.BaseApp;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The favourites state shared by the screens that show or change favourites: whether an item is
 * in a folder of its user database, adding it to a chosen folder or taking it out, the listeners
 * told of each change, and the page last opened per folder. release() drops it when such a screen
 * closes, so the next getInstance() starts afresh.
 */
public class FavoriteManager {

    private static FavoriteManager instance;

    private final List<FavoriteListener> listeners = new ArrayList<>();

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

    /** Told when an item's favourite state is being read or has changed. */
    public interface FavoriteListener {
        void onCacheFavStart();

        void onCacheFavDone(FavItem favItem, boolean isFavorite);
    }

    /** Told once the user has added or removed an item; null when the choice was cancelled. */
    public interface FavoriteCallback {
        void onDone(FavItem favItem);
    }

    /**
     * A target (a word is type 102) in a user database, in a folder ("" for any folder).
     */
    public static class FavItem {
        public final String dbType;
        public final int targetType;
        public final String targetId;
        public final String folderId;

        private FavItem(String dbType, int targetType, String targetId, String folderId) {
            this.dbType = dbType;
            this.targetType = targetType;
            this.targetId = targetId;
            this.folderId = folderId == null ? "" : folderId;
        }

        public static FavItem of(String dbType, int targetType, String targetId, String folderId) {
            return new FavItem(dbType, targetType, targetId, folderId);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FavItem)) {
                return false;
            }
            FavItem other = (FavItem) o;
            return targetType == other.targetType && Objects.equals(dbType, other.dbType)
                    && Objects.equals(targetId, other.targetId) && folderId.equals(other.folderId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(dbType, targetType, targetId, folderId);
        }
    }

    public void register(FavoriteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(FavoriteListener listener) {
        listeners.remove(listener);
    }

    /** Favourites can be changed once the app has set its configuration up. */
    public boolean isEnabled() {
        return AppConfig.getInstance().isEnabled();
    }

    private static Realm realmOf(FavItem item) {
        return RealmProvider.getUserRealm(true, item.dbType, item.folderId).realm;
    }

    private static RealmQuery<ItemInFolder> rows(Realm realm, FavItem item) {
        RealmQuery<ItemInFolder> query = realm.where(ItemInFolder.class).equalTo("targetId", item.targetId)
                .equalTo("targetType", item.targetType);
        if (!item.folderId.isEmpty()) {
            query.equalTo("parentFolderId", item.folderId);
        }
        return query;
    }

    /** Whether the target is in the item's folder, or in any folder when it names none. */
    public boolean isFavorite(FavItem item) {
        if (item == null || TextUtils.isEmpty(item.targetId)) {
            return false;
        }
        return rows(realmOf(item), item).count() > 0;
    }

    /** Tells the listeners the item's current state. */
    public void refreshFavorite(FavItem item) {
        boolean favorite = isFavorite(item);
        for (FavoriteListener listener : new ArrayList<>(listeners)) {
            listener.onCacheFavStart();
            listener.onCacheFavDone(item, favorite);
        }
    }

    /**
     * Toggles the item: a favourite is taken out of its folder (of every folder when it names
     * none); otherwise the user picks one of the folders and the item is added there. The callback
     * gets the item as it now stands, in the folder it was put in.
     */
    public void selectFolder(FavoriteFolders folders, final FavItem item, BaseActivity activity,
                             final FavoriteCallback callback) {
        final Realm realm = realmOf(item);
        if (isFavorite(item)) {
            realm.executeTransaction(r -> {
                for (ItemInFolder row : rows(r, item).findAll()) {
                    row.deleteFromRealm();
                }
            });
            done(item, item, callback);
            return;
        }
        final List<Folder2> list = folders.list(realm);
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.get(i).getTitle();
        }
        UiHelper.createDialogBuilder(activity)
                .setTitle(R.string.word_details_choose_folder)
                .setItems(titles, (dialog, which) -> {
                    final FavItem added = FavItem.of(item.dbType, item.targetType, item.targetId,
                            list.get(which).getFolderID());
                    realm.executeTransaction(r -> {
                        ItemInFolder row = new ItemInFolder(added.targetId, added.targetType, added.folderId,
                                AccountManager.getInstance().getUserId());
                        Wort word = r.where(Wort.class).equalTo("pk", added.targetId).findFirst();
                        row.setTitle(word != null ? word.getSpell() : null);
                        r.copyToRealmOrUpdate(row);
                    });
                    done(item, added, callback);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDone(null))
                .show();
    }

    private void done(FavItem asked, FavItem now, FavoriteCallback callback) {
        callback.onDone(now);
        refreshFavorite(now);
        if (!asked.equals(now)) {
            refreshFavorite(asked);
        }
    }

    private static SharedPreferences positions() {
        return BaseApp.getInstance().getSharedPreferences("favorite_positions", Context.MODE_PRIVATE);
    }

    /** The page last opened in this folder, or -1. */
    public int getPosition(String userDbType, String folderId) {
        return positions().getInt(userDbType + "/" + folderId, -1);
    }

    /** Remembers the page opened in this folder of size pages; one past the end is not kept. */
    public void savePosition(String userDbType, String folderId, int position, int size) {
        positions().edit().putInt(userDbType + "/" + folderId, position < size ? position : -1).apply();
    }
}
