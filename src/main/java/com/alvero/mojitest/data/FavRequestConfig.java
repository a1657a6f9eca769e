package com.alvero.mojitest.data;

import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.zalveno.mojidict.core.files.FolderSortType;

/**
 * How a favourites folder is listed. DEFAULT_CONFIG follows the order the user chose in the sort
 * dialog (PrivacyPreferences), read anew on every load.
 */
public class FavRequestConfig {

    public static final FavRequestConfig DEFAULT_CONFIG = new FavRequestConfig();

    public FolderSortType getSortType() {
        return PrivacyPreferences.getInstance().getFolderSortType();
    }
}
