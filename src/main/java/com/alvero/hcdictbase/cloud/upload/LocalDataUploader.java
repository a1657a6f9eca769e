package com.alvero.hcdictbase.cloud.upload;

import android.os.Handler;

import com.parse.ParseCloud;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the favourites kept on the device (the user database "31": its folders and their items)
 * to the user's account through the "uploadFavorites" cloud function. The listener hears the end
 * on the handler's thread.
 */
public class LocalDataUploader {

    public interface LocalDataUploadListener {
        void onStart();

        void onFinish(boolean success);
    }

    private final Handler handler;

    public LocalDataUploader(Handler handler) {
        this.handler = handler;
    }

    public void upload(final LocalDataUploadListener listener) {
        listener.onStart();
        uploadFavorites(RealmProvider.getUserDb(true).realm,
                success -> handler.post(() -> listener.onFinish(success)));
    }

    interface Done {
        void onDone(boolean success);
    }

    /** Sends the folders and items of the realm as {folders: [...], items: [...]}. */
    static void uploadFavorites(Realm realm, final Done done) {
        List<Map<String, Object>> folders = new ArrayList<>();
        for (Folder2 folder : realm.where(Folder2.class).findAll()) {
            Map<String, Object> map = new HashMap<>();
            map.put("objectId", folder.getFolderID());
            map.put("title", folder.getTitle());
            folders.add(map);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (ItemInFolder item : realm.where(ItemInFolder.class).findAll()) {
            Map<String, Object> map = new HashMap<>();
            map.put("objectId", item.getIdentity());
            map.put("targetId", item.getOrgID());
            map.put("targetType", item.getTargetType());
            map.put("title", item.getTitle());
            map.put("parentFolderId", item.getParentFolderId());
            items.add(map);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("folders", folders);
        params.put("items", items);
        ParseCloud.callFunctionInBackground("uploadFavorites", params, (result, e) -> done.onDone(e == null));
    }
}
