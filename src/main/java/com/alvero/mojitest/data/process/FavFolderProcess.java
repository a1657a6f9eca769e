package com.alvero.mojitest.data.process;

import com.alvero.mojitest.request.FolderRequest;
import com.parse.ParseException;

/**
 * Loads a favourites folder. The favourites are kept in the local cache database and the app does
 * not sync them (MyApplication.isSyncEnabled() is false), so a load is the local one alone.
 */
public class FavFolderProcess {

    /**
     * What a load reports: onLoadLocalData reads the local rows and says whether there were any;
     * onStart, onCacheDBLoadDone and done tell of a fetch from the server into the cache database.
     */
    public interface ProcessCallback<T> {
        boolean onLoadLocalData();

        void onCacheDBLoadDone(boolean success);

        void onStart();

        void done(T result, ParseException e);
    }

    private final FolderRequest request;
    private final String folderId;

    public FavFolderProcess(FolderRequest request, String folderId) {
        this.request = request;
        this.folderId = folderId;
    }

    public FolderRequest getRequest() {
        return request;
    }

    public <T> void load(boolean force, ProcessCallback<T> callback) {
        callback.onLoadLocalData();
    }
}
