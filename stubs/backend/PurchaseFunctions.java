// Stand-in for the app's Parse server (see BackendServer): the cloud functions of goods and
// purchases. Goods are kept in the global "goods" collection as
// {id, itemId, name, summary, price, available}; a user's purchases in his "purchases" collection as
// {productId, orderId, createdAt}. A purchase is recorded only for an order the billing stand-in
// (billing.BillingStore) answered paid.
package backend;

import billing.BillingStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PurchaseFunctions {
    public static final String GOODS = "goods";
    public static final String PURCHASES = "purchases";

    private PurchaseFunctions() {
    }

    /** Registers the functions (again, putting back any a test replaced). */
    public static void register(BackendServer server) {
        BackendStore store = server.store();
        // queryGoods {goodsId} -> the goods of that id
        server.register("queryGoods", (caller, params) -> goods(store, "id", params.optString("goodsId")));
        // getGoodsList {itemId} -> the goods of that item
        server.register("getGoodsList", (caller, params) -> goods(store, "itemId", params.optString("itemId")));
        // getPurchasedProducts {} -> the caller's purchased product ids ([] without a session)
        server.register("getPurchasedProducts", (caller, params) -> {
            Set<String> ids = new LinkedHashSet<>();
            if (caller != null) {
                for (JSONObject p : snapshot(store.list(caller.objectId, PURCHASES))) {
                    ids.add(p.optString("productId"));
                }
            }
            return new JSONArray(ids);
        });
        // confirmPurchase {productId, orderId} -> the recorded purchase
        server.register("confirmPurchase", (caller, params) -> {
            if (caller == null) throw new BackendError(BackendServer.INVALID_SESSION_TOKEN, "Invalid session token");
            String productId = params.optString("productId");
            String orderId = params.optString("orderId");
            if (!BillingStore.isPaid(orderId, productId)) {
                throw new BackendError(BackendServer.SCRIPT_ERROR, "Order not paid: " + orderId);
            }
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("productId", productId).put("orderId", orderId)
                        .put("createdAt", System.currentTimeMillis());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            store.list(caller.objectId, PURCHASES).add(purchase);
            return purchase;
        });
    }

    private static JSONArray goods(BackendStore store, String field, String value) {
        JSONArray found = new JSONArray();
        for (JSONObject g : snapshot(store.global(GOODS))) {
            if (value.equals(g.optString(field))) found.put(g);
        }
        return found;
    }

    private static List<JSONObject> snapshot(List<JSONObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
