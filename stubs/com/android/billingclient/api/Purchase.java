// Stand-in for the Play billing library's purchase record.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final String skuType;
    private final String purchaseToken;
    private final String orderId;

    /**
     * The library builds a Purchase from its JSON and signature instead.
     */
    public Purchase(String sku, String skuType, String purchaseToken, String orderId) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getSku() { return sku; }

    public String getSkuType() { return skuType; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }
}
