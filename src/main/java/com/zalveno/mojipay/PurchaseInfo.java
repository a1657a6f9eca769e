package com.zalveno.mojipay;

/**
 * One payment: the product paid for and the store's order id.
 */
public class PurchaseInfo {

    public final String productId;
    public final String orderId;

    public PurchaseInfo(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }
}
