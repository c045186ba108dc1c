/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 4.0.x), whose Play service
 * cannot run here. Only the members the app calls. It answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
