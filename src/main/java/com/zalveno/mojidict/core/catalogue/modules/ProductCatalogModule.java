/*
 * Realm module that limits a configuration's schema to three goods classes: GoodsInFolder,
 * WordsGoods and WordsGoodsPackage.
 */
package com.zalveno.mojidict.core.catalogue.modules;

import com.zalveno.mojidict.core.model.GoodsInFolder;
import com.zalveno.mojidict.core.model.WordsGoods;
import com.zalveno.mojidict.core.model.WordsGoodsPackage;

import io.realm.annotations.RealmModule;

@RealmModule(
        classes = {
                GoodsInFolder.class,
                WordsGoods.class,
                WordsGoodsPackage.class
        }
)
public class ProductCatalogModule {
}
