/*
 * Deprecated Realm module of eight classes that still includes the deprecated Folder and
 * SearchHistory models next to Folder2 and SearchHistories.
 */
package com.zalveno.mojidict.core.files.modules;

import com.zalveno.mojidict.core.model.Bookmark;
import com.zalveno.mojidict.core.model.Folder;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Note2;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.SearchHistory;
import com.zalveno.mojidict.core.model.TargetStatus;

import io.realm.annotations.RealmModule;

/**
 * Unlike FilesModulesV1, it has no Wort, Details, Subdetails or Example classes.
 */
@Deprecated
@RealmModule(
        classes = {
                Folder.class,
                Folder2.class,
                ItemInFolder.class,
                TargetStatus.class,
                SearchHistory.class,
                SearchHistories.class,
                Bookmark.class,
                Note2.class
        }
)
public class FilesModulesV0 {
}
