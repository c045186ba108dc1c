/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 4.0.x), whose Play service
 * cannot run here. Only the members the app calls. It answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

/** One offered product, as the store lists it. */
public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
