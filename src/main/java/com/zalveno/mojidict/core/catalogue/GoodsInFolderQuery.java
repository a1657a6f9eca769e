package com.zalveno.mojidict.core.catalogue;

import com.zalveno.mojidict.core.model.GoodsInFolder;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Finds the folder entries that point at a catalogue item.
 */
public class GoodsInFolderQuery {

    /**
     * The entries whose target is the goods with this identity and of this target type (see
     * GoodsInFolder.TargetType). Null when there is no Realm to ask.
     */
    public static RealmResults<GoodsInFolder> queryByGoodsIdentity(Realm realm, String goodsIdentity, int targetType) {
        if (realm == null) {
            return null;
        }
        return realm.where(GoodsInFolder.class)
                .equalTo("targetId", goodsIdentity)
                .equalTo("targetType", targetType)
                .findAll();
    }
}
