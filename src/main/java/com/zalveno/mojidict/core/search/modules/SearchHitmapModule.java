/*
 * A Realm module whose schema holds only SearchHitmap.
 */
package com.zalveno.mojidict.core.search.modules;

import com.zalveno.mojidict.core.model.SearchHitmap;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {SearchHitmap.class})
public class SearchHitmapModule {
}
