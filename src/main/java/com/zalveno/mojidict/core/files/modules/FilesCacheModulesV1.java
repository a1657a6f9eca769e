/*
 * Realm module naming eleven model classes; a Realm configured with it holds exactly these tables
 * and no others.
 */
package com.zalveno.mojidict.core.files.modules;

import com.zalveno.mojidict.core.model.Bookmark;
import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Example;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.ItemInFolder;
import com.zalveno.mojidict.core.model.Note2;
import com.zalveno.mojidict.core.model.SearchHistories;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.TargetStatus;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.annotations.RealmModule;

/**
 * The list is FilesModulesV1's ten classes plus TestSchedule; adding or removing a class changes
 * the Realm schema, which an existing file only accepts with a migration.
 */
@RealmModule(
        classes = {
                Folder2.class,
                ItemInFolder.class,
                TargetStatus.class,
                SearchHistories.class,
                Bookmark.class,
                Note2.class,
                Wort.class,
                Details.class,
                Subdetails.class,
                Example.class,
                TestSchedule.class
        }
)
public class FilesCacheModulesV1 {
}
