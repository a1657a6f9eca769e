package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;

/**
 * Part of the user files schema (FilesModulesV0/V1, FilesCacheModulesV1). Nothing in the app reads
 * or writes its fields yet.
 */
public class Bookmark extends RealmObject {
}
