package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;

/**
 * Part of the user files schema (FilesModulesV0/V1, FilesCacheModulesV1). It holds no
 * fields: nothing in the app reads or writes one.
 */
public class TargetStatus extends RealmObject {
}
