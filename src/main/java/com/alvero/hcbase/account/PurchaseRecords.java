package com.alvero.hcbase.account;

import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's purchased product ids, as the server lists them, kept from the last
 * refresh.
 */
public class PurchaseRecords {

    public interface RecordsCallback {
        /** records: the refreshed ids, or null when the server could not be asked. */
        void onLoaded(List<String> records);
    }

    private List<String> records = new ArrayList<>();
    private boolean loaded;

    /** Asks the server again when force is set or nothing was loaded yet. */
    public void refresh(boolean force, final RecordsCallback callback) {
        if (loaded && !force) {
            callback.onLoaded(new ArrayList<>(records));
            return;
        }
        ParseCloud.<List<String>>callFunctionInBackground("getPurchasedProducts",
                new HashMap<String, Object>(), (result, e) -> {
                    if (e != null || result == null) {
                        callback.onLoaded(null);
                        return;
                    }
                    records = new ArrayList<>(result);
                    loaded = true;
                    callback.onLoaded(new ArrayList<>(records));
                });
    }

    public boolean hasPurchased(String goodsId) {
        return records.contains(goodsId);
    }

    /** Whether a purchase of goodsId did not go through: the records do not hold it. */
    public boolean isFailed(String goodsId) {
        return !hasPurchased(goodsId);
    }
}
