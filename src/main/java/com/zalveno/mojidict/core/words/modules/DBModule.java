/*
 * Groups Wort, Details, Subdetails and Example into one Realm module, so a Realm configured with
 * it holds exactly these four model classes.
 */
package com.zalveno.mojidict.core.words.modules;

import com.zalveno.mojidict.core.model.Details;
import com.zalveno.mojidict.core.model.Example;
import com.zalveno.mojidict.core.model.Subdetails;
import com.zalveno.mojidict.core.model.Wort;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {Wort.class, Details.class, Subdetails.class, Example.class})
public class DBModule {
}
