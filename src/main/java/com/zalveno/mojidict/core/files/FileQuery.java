package com.zalveno.mojidict.core.files;

import com.zalveno.mojidict.core.filter.DbFilter;
import com.zalveno.mojidict.core.model.ItemInFolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.EnumMap;
import java.util.Map;

/**
 * Lists the items of a folder.
 */
public class FileQuery {

    /**
     * The folder's items sorted by the keys in the map's order (an empty map keeps the stored
     * order), only the filter's user's when a filter is given. Null when there is no Realm.
     */
    public static RealmResults<ItemInFolder> query(Realm realm, String folderId, EnumMap<FileSortKey, Sort> sortMap,
                                                   DbFilter filter, FileQueryOption option) {
        if (realm == null) {
            return null;
        }
        RealmQuery<ItemInFolder> query = realm.where(ItemInFolder.class).equalTo("parentFolderId", folderId);
        if (filter != null) {
            query.equalTo("userId", filter.getUserId());
        }
        if (option == FileQueryOption.FOR_PAGER) {
            query.equalTo("targetType", ItemInFolder.TargetType.TYPE_WORD);
        }
        if (sortMap != null && !sortMap.isEmpty()) {
            String[] fields = new String[sortMap.size()];
            Sort[] orders = new Sort[sortMap.size()];
            int i = 0;
            for (Map.Entry<FileSortKey, Sort> entry : sortMap.entrySet()) {
                fields[i] = entry.getKey().getFieldName();
                orders[i++] = entry.getValue();
            }
            query.sort(fields, orders);
        }
        return query.findAll();
    }
}
