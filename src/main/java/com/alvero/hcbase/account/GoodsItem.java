package com.alvero.hcbase.account;

import java.util.Map;

/**
 * A goods item as the server lists it: id, name, summary, price (CNY) and whether it is on sale.
 * The title is the caller's own label for the item.
 */
public class GoodsItem {

    public String id;
    public String name;
    public String summary;
    public String title;
    public float price;
    private boolean available;

    /** From one record of the server's goods list. */
    public static GoodsItem fromMap(Map<String, Object> map) {
        GoodsItem item = new GoodsItem();
        item.id = (String) map.get("id");
        item.name = (String) map.get("name");
        item.summary = (String) map.get("summary");
        Object price = map.get("price");
        item.price = price instanceof Number ? ((Number) price).floatValue() : 0;
        item.available = Boolean.TRUE.equals(map.get("available"));
        return item;
    }

    /** On sale, at a price above zero. */
    public boolean isAvailable() {
        return available && price > 0;
    }
}
