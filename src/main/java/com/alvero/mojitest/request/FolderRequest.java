package com.alvero.mojitest.request;

import com.alvero.mojitest.data.FavRequestConfig;

/**
 * A request for one folder's items: how they are listed and how many rows a page holds.
 */
public class FolderRequest {

    public final FavRequestConfig config;
    public final int pageSize;
    public final String folderId;

    private FolderRequest(FavRequestConfig config, int pageSize, String folderId) {
        this.config = config;
        this.pageSize = pageSize;
        this.folderId = folderId;
    }

    public static FolderRequest create(FavRequestConfig config, int pageSize, String folderId) {
        return new FolderRequest(config, pageSize, folderId);
    }
}
