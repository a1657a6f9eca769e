package com.alvero.hcbase.account;

import android.app.Activity;
import android.content.Intent;

import com.alvero.hcbase.ui.PaymentActivity;
import com.parse.ParseCloud;
import com.zalveno.mojipay.MojiPayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods from the server, and their purchase through the pay screen (PaymentActivity).
 */
public class BillingManager {

    public interface GoodsListCallback {
        /** items: the goods found, or null when the server could not be asked. */
        void onGoodsLoaded(List<GoodsItem> items);
    }

    /** The login screen's request code, apart from the caller's purchase request. */
    static final int REQUEST_LOGIN = 0x4201;

    private static final BillingManager INSTANCE = new BillingManager();

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void queryGoods(String goodsId, final GoodsListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        ParseCloud.<List<Map<String, Object>>>callFunctionInBackground("queryGoods", params, (result, e) -> {
            List<GoodsItem> items = null;
            if (e == null && result != null) {
                items = new ArrayList<>();
                for (Map<String, Object> map : result) {
                    items.add(GoodsItem.fromMap(map));
                }
            }
            callback.onGoodsLoaded(items);
        });
    }

    /**
     * Opens the pay screen for product, for a result under requestCode; a logged-out user logs in
     * first. productNames and productSummaries (may be null) are shown on the pay screen.
     */
    public void purchase(final Activity activity, final String[] productNames, final String[] productSummaries,
                         final GoodsItem product, final int requestCode) {
        LoginHelper.getInstance().checkLogin(activity, REQUEST_LOGIN, () -> {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra(MojiPayFragment.EXTRA_PRODUCT_ID, product.id);
            intent.putExtra(MojiPayFragment.EXTRA_TOTAL_PRICE, product.price);
            intent.putExtra(MojiPayFragment.EXTRA_TITLE, product.title);
            intent.putExtra(MojiPayFragment.EXTRA_NAMES, productNames);
            intent.putExtra(MojiPayFragment.EXTRA_SUMMARIES, productSummaries);
            activity.startActivityForResult(intent, requestCode);
        });
    }
}
