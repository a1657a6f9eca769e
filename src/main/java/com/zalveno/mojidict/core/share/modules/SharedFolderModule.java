/*
 * A Realm module whose schema holds only SharedFolder.
 */
package com.zalveno.mojidict.core.share.modules;

import com.zalveno.mojidict.core.model.SharedFolder;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {SharedFolder.class})
public class SharedFolderModule {
}
