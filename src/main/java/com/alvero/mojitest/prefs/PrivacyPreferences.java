package com.alvero.mojitest.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.zalveno.mojidict.core.files.FolderSortType;
import com.zalveno.mojidict.core.model.Folder2;

/**
 * The app's own settings (SharedPreferences "mojitest_prefs"): whether the privacy notice was
 * accepted, and the values the screens keep by key. init(Context) runs in MyApplication.onCreate,
 * before any getter.
 */
public class PrivacyPreferences {

    private static final String KEY_ACCEPTED = "privacy_accepted";
    private static final String KEY_FOLDER_SORT_TYPE = "folder_sort_type";
    private static final String KEY_WORDS_DICT = "words_dict_id";

    private static final PrivacyPreferences INSTANCE = new PrivacyPreferences();

    private SharedPreferences prefs;

    public static PrivacyPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mojitest_prefs", Context.MODE_PRIVATE);
    }

    public boolean isAccepted() {
        return prefs.getBoolean(KEY_ACCEPTED, false);
    }

    public void setAccepted(boolean accepted) {
        prefs.edit().putBoolean(KEY_ACCEPTED, accepted).apply();
    }

    /** The order of a folder's items; the first type when none was chosen. */
    public FolderSortType getFolderSortType() {
        FolderSortType type = FolderSortType.of(prefs.getInt(KEY_FOLDER_SORT_TYPE, FolderSortType.values()[0].getValue()));
        return type != null ? type : FolderSortType.values()[0];
    }

    public void setFolderSortType(int value) {
        prefs.edit().putInt(KEY_FOLDER_SORT_TYPE, value).apply();
    }

    /** The identity of the word book chosen for the tests, or null. */
    public String getWordsDictId() {
        return prefs.getString(KEY_WORDS_DICT, null);
    }

    public void setWordsDictId(String id) {
        prefs.edit().putString(KEY_WORDS_DICT, id).apply();
    }

    /** The string kept under key for this schedule type, or null. */
    public String getString(String key, int scheduleType) {
        return prefs.getString(key + "_" + scheduleType, null);
    }

    public void putString(String key, int scheduleType, String value) {
        prefs.edit().putString(key + "_" + scheduleType, value).apply();
    }

    /** The folder the schedule maker opens at: the root folder. */
    public String getRootFolderId(String dbType, int scheduleType) {
        return Folder2.ROOT_FOLDER_ID;
    }

    /** The folder last picked for a schedule, else the root folder. */
    public String getCurrentFolderId(String dbType, int scheduleType) {
        String folderId = getString(BaseTestsTaskActivity.folderKeyOf(dbType), scheduleType);
        return folderId == null ? getRootFolderId(dbType, scheduleType) : folderId;
    }
}
