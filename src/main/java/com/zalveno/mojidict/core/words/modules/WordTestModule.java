/*
 * A Realm module that puts the WordEn and WordJa model classes in one schema.
 */
package com.zalveno.mojidict.core.words.modules;

import com.zalveno.mojidict.core.model.WordEn;
import com.zalveno.mojidict.core.model.WordJa;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {WordEn.class, WordJa.class})
public class WordTestModule {
}
