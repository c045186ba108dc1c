/*
 * Connects to Play Billing, checks for existing subscriptions, offers the subscription plans and
 * confirms purchases with the app's server. startBillingConnection builds the client.
 * onBillingSetupFinished then validates any purchased or pending subscription, sets subscribed and
 * requests SKU details. The SKU details callback shows the plan dialog only when nothing is
 * subscribed. Purchases made from the dialog arrive in onPurchasesUpdated, which acknowledges and
 * validates each unacknowledged one. validatePurchase posts the token through the shared Volley
 * queue, and billingClient stays null until startBillingConnection runs.
 */
package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import app.util.AppUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinex.onyx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {

    public final FirebaseAnalytics analytics;

    public final String username;

    public final RequestQueue requestQueue;

    public final Activity activity;

    /**
     * Assigned in startBillingConnection and read by the callbacks and by the purchase click
     * listeners through runnable.manager, so nothing may use it before that call.
     */
    public BillingClient billingClient;

    /**
     * Starts false and becomes true in onBillingSetupFinished when a purchased or pending
     * subscription exists. While true, onSkuDetailsResponse shows no dialog. Nothing here sets it
     * back to false.
     */
    public Boolean subscribed = Boolean.FALSE;

    public BillingManager(Activity activity, String username) {
        this.activity = activity;
        this.username = username;
        // One queue per manager, shared by validation requests and by the crash reports that
        // PurchaseValidationListener sends through manager.requestQueue.
        this.requestQueue = Volley.newRequestQueue(activity);
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult responseCode) {
        // Response code 0 is the billing library's OK. Any other code is only logged, and the
        // acknowledgement is not retried.
        if(responseCode.getResponseCode() != 0) {
            final String TAG = activity.getString(R.string.log_tag_billing);
            AppUtils.appendAndLog(AppUtils.newStringBuilder("Error occurred:"), responseCode.getDebugMessage(), TAG);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // A null list is skipped even with an OK code. Purchases that are already acknowledged are
        // neither acknowledged nor validated again here.
        if(responseCode.getResponseCode() == 0 && purchases != null) {
            for(Purchase purchase : purchases) {
                //If purchase has not been acknowledged, use acknowledge method to acknowledge it.
                if(!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // A null token makes build() throw out of the callback, and later purchases in
                    // the list are not handled.
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    // acknowledgePurchase reports back asynchronously to
                    // onAcknowledgePurchaseResponse. Validation is queued at once without waiting
                    // for it, so the two can finish in either order.
                    billingClient.acknowledgePurchase(params, this);
                    validatePurchase(purchase);
                }
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult responseCode) {
        if(responseCode.getResponseCode() == 0) {
            List<String> skuList = new ArrayList<>();
            skuList.add("com.mivinex.onyx");
            skuList.add("com.mivinex.onyx2");
            skuList.add("com.mivinex.onyx3");

            ArrayList<String> skus = new ArrayList<>(skuList);
            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setType("subs")
                    .setSkusList(skus).build();

            // Reads the subscription purchases synchronously, so subscribed is settled before the
            // SKU query below starts.
            List<Purchase> purchasesList = billingClient.queryPurchases("subs").getPurchasesList();

            for(Purchase purchase : purchasesList) {
                // States 1 and 2 are the library's PURCHASED and PENDING. Both are validated and
                // mark the user as subscribed, even if already acknowledged. Example: a single
                // pending purchase sets subscribed to true, and the dialog is never shown.
                if((purchase.getPurchaseState() == 1) || (purchase.getPurchaseState() == 2)) {
                    validatePurchase(purchase);
                    subscribed = true;
                }
            }

            // Started after the loop, so onSkuDetailsResponse sees the final value of subscribed.
            billingClient.querySkuDetailsAsync(skuDetailsParams, this);
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
        // Needs an OK code, a non-null list and no subscription. The boxed flag is unboxed for the
        // negation.
        if(responseCode.getResponseCode() == 0 && skuDetailsList != null && !subscribed) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The inflater is taken here, and the dialog itself is built on the UI thread through
            // runOnUiThread.
            activity.runOnUiThread(new SubscriptionDialogRunnable(this, inflater, skuDetailsList));
        }
    }

    /**
     * Sends a fixed purchase event with a constant item id and name. The SKU and price of the
     * actual purchase are not included.
     */
    public void logPurchaseEvent() {
        //Save successful transaction in Firebase Analytics
        final String item_id = "id-onyx-subscribe";
        final String name = "Example Pro Subscription Screen";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "purchase");

        analytics.logEvent("purchase", params);
    }

    public void startBillingConnection() {
        // build() throws on a null activity, before any billing client is connected.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        // The outcome arrives in onBillingSetupFinished or in onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Calls startConnection(this) again on the existing client, so the connection restarts with
        // this manager as listener.
        billingClient.startConnection(this);
    }

    /**
     * Posts the purchase token and username to the validation URL. PurchaseValidationListener
     * handles the reply and BillingErrorListener logs failures. Method 1 is Volley's POST, and the
     * retry policy allows a 60000 ms timeout, one retry and a backoff multiplier of 1.0. Called
     * both for new purchases and for existing ones found during setup.
     */
    public final void validatePurchase(Purchase purchase) {
        final String validateUrl = activity.getString(R.string.validate_pro_subscription_url);

        JSONObject body = new JSONObject();
        // If a put fails, the error is logged and the request is still sent with whatever fields
        // were put before the failure.
        try {
            body.put("purchaseToken", purchase.getPurchaseToken());
            body.put("username", username);
        } catch(JSONException e) {
            Log.v(activity.getString(R.string.log_tag_billing),
                    AppUtils.newStringBuilder("Error occurred:").append(e.getMessage()).toString());
        }

        //Validate purchase on server
        Request<?> request = new JsonObjectRequest(1, validateUrl, body,
                new PurchaseValidationListener(this), new BillingErrorListener(this));

        //Set timeout to 60 seconds
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

        //Finally add request to queue
        requestQueue.add(request);
    }
}
