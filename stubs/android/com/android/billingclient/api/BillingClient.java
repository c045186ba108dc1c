/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 4.0.x), whose Play service
 * cannot run here. Only the members the app calls. It answers unpaid: see BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers unpaid: setup succeeds, the store holds no purchase, the SKUs asked for are offered, and
 * the billing flow ends with no purchase (USER_CANCELED). Callbacks arrive on the main looper, as
 * Play delivers them.
 */
public class BillingClient {

    /**
     * Test hook: the purchases the store holds. Empty unless a test's own code fills it; nothing in
     * the app writes it. queryPurchases lists them, and the billing flow for a SKU hands back the
     * ones of that SKU.
     */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(result(0, "")));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(0, ""), new ArrayList<>(testPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        // listed in product id order, the order in which the app's plan buttons take them
        details.sort(Comparator.comparing(SkuDetails::getSku));
        handler.post(() -> detailsListener.onSkuDetailsResponse(result(0, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : testPurchases) {
            if (purchase.getSkus().contains(params.getSkuDetails().getSku())) {
                bought.add(purchase);
            }
        }
        if (bought.isEmpty()) {
            // No purchase sheet here: the flow ends as if the user backed out of it.
            handler.post(() -> listener.onPurchasesUpdated(result(1, "No purchase"), null));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(result(0, ""), bought));
        }
        return result(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result(0, "")));
    }
}
