package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import app.util.AppUtils;

import c.a.c.o;
import c.a.c.p;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinex.onyx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects to billing and validates existing purchases on the server. It shows the plan dialog
 * only when no subscription is found.
 */
public class BillingManager implements c.a.a.a.e_2, c.a.a.a.i, c.a.a.a.k, c.a.a.a.b_2 {

    public final FirebaseAnalytics analytics;

    public final String username;

    public final p requestQueue;

    public final Activity activity;

    public c.a.a.a.c_2 billingClient;

    /**
     * Set true once an owned purchase in state 1 or 2 is found. While true, the plan dialog is
     * suppressed.
     */
    public Boolean subscribed = Boolean.FALSE;

    public BillingManager(Activity activity, String username) {
        this.activity = activity;
        this.username = username;
        this.requestQueue = b.v.g_2.d(activity);
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void c(c.a.a.a.h responseCode) {
        if(responseCode.a != 0) {
            final String TAG = activity.getString(R.string.log_tag_billing);
            AppUtils.appendAndLog(AppUtils.newStringBuilder("Error occurred:"), responseCode.b, TAG);
        }
    }

    @Override
    public void b(c.a.a.a.h responseCode, List<Purchase> purchases) {
        // Ignored when the response code is nonzero or the list is null.
        if(responseCode.a == 0 && purchases != null) {
            for(Purchase purchase : purchases) {
                JSONObject json = purchase.c;

                //If purchase has not been acknowledged, use acknowledge method to acknowledge it.
                if(!json.optBoolean("acknowledged", true)) {
                    String purchaseToken = purchase.b();
                    // A null token throws out of the callback, and later purchases in the list are
                    // not handled.
                    if(purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    c.a.a.a.a_2 params = new c.a.a.a.a_2();
                    params.a = purchaseToken;
                    billingClient.a(params, this);
                    // Sent right after the acknowledge call, without waiting for its result.
                    validatePurchase(purchase);
                }
            }
        }
    }

    @Override
    public void e(c.a.a.a.h responseCode) {
        if(responseCode.a == 0) {
            List<String> skuList = new ArrayList<>();
            // Three plan ids are queried. The dialog's buttons read details at indexes 0 to 2, so
            // fewer results throw on click.
            skuList.add("com.mivinex.onyx");
            skuList.add("com.mivinex.onyx2");
            skuList.add("com.mivinex.onyx3");

            ArrayList<String> skus = new ArrayList<>(skuList);
            c.a.a.a.j skuDetailsParams = new c.a.a.a.j();
            skuDetailsParams.a = "subs";
            skuDetailsParams.b = skus;

            List<Purchase> purchasesList = (List<Purchase>) billingClient.c("subs").a;

            for(Purchase purchase : purchasesList) {
                // Purchases in state 1 and state 2 both count as subscribed and are validated
                // again on every connection.
                if((purchase.a() == 1) || (purchase.a() == 2)) {
                    validatePurchase(purchase);
                    subscribed = true;
                }
            }

            // Queried after the purchase scan, so subscribed is already set before a() decides on
            // the dialog.
            billingClient.d(skuDetailsParams, this);
        }
    }

    @Override
    public void a(c.a.a.a.h responseCode, List<SkuDetails> skuDetailsList) {
        // The dialog appears only for a successful query of non-null details while not subscribed.
        if(responseCode.a == 0 && skuDetailsList != null && !subscribed) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Posted to the UI thread so view work happens there, whatever thread this callback
            // runs on.
            activity.runOnUiThread(new SubscriptionDialogRunnable(this, inflater, skuDetailsList));
        }
    }

    public void logPurchaseEvent() {
        //Save successful transaction in Firebase Analytics
        final String item_id = "id-onyx-subscribe";
        final String name = "Example Pro Subscription Screen";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "purchase");

        analytics.a.b(null, "purchase", params, false, true, null);
    }

    public void startBillingConnection() {
        // Throws before any billing client is created or connected.
        if(activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new c.a.a.a.d_2(true, activity, this);
        billingClient.e(this);
    }

    @Override
    public void d() {
        // Calls e(this) again on the existing client, so the connection restarts with this manager
        // as listener.
        billingClient.e(this);
    }

    public final void validatePurchase(Purchase purchase) {
        final String validateUrl = activity.getString(R.string.validate_pro_subscription_url);

        JSONObject body = new JSONObject();
        // A failed put is only logged. The request is still sent with the fields already set.
        try {
            body.put("purchaseToken", purchase.b());
            body.put("username", username);
        } catch(JSONException e) {
            Log.v(activity.getString(R.string.log_tag_billing),
                    AppUtils.newStringBuilder("Error occurred:").append(e.getMessage()).toString());
        }

        //Validate purchase on server
        o request = new c.a.c.x.g_2(1, validateUrl, body,
                new PurchaseValidationListener(this), new BillingErrorListener(this));

        //Set timeout to 60 seconds
        request.u = new c.a.c.f_2(60000, 1, 1.0F);

        //Finally add request to queue
        requestQueue.a(request);
    }
}
