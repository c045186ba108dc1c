/*
 * Runs the Play Billing subscription purchase and reports purchases to the app's server. After a
 * successful billing connection, onBillingSetupFinished requests details of three subscription
 * SKUs. onSkuDetailsResponse passes the returned list to ShowSubscriptionDialog on the UI thread,
 * and that dialog's buttons launch the purchase flow. onPurchasesUpdated acknowledges each new
 * purchase and POSTs it for validation, with SubscriptionResponseListener or
 * SubscriptionErrorListener handling the reply. Errors become crash reports sent through the same
 * Volley queue.
 */
package app.subscription;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;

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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {
	/**
	 * Not set in the constructor; it must be assigned before any callback runs, or they throw
	 * NullPointerException.
	 */
	public BillingClient billingClient;

	/**
	 * Used only by logPurchaseEvent.
	 */
	public final FirebaseAnalytics analytics;

	public final
	Activity activity;

	/**
	 * Sent with each validation request and passed on to DashboardActivityPro after a successful
	 * one.
	 */
	public final String username;

	/**
	 * One Volley queue per manager, carrying both crash reports and validation requests.
	 */
	public final RequestQueue requestQueue;

	public SubscriptionManager(Activity activity, String username) {
		this.activity = activity;
		this.username = username;
		this.requestQueue = Volley.newRequestQueue(activity);

		// Obtain the FirebaseAnalytics instance.
		this.analytics = FirebaseAnalytics.getInstance(activity);
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Reconnects at once with this object as the listener. A successful reconnect runs
		// onBillingSetupFinished again, which re-queries the SKUs and so can show the dialog
		// again.
		this.billingClient.startConnection(this);
	}

	/**
	 * Fire-and-forget crash report: POSTs deviceType, appVersion and stackTrace as JSON to
	 * crash_report_url and ignores the reply.
	 */
	public void reportCrash(final String stackName, final String stackTrace) {
		String url = this.activity.getString(R.string.crash_report_url);
		// Stays empty if the package info lookup fails.
		String appVersion = "";
		try {
			appVersion = this.activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		JSONObject requestBody = new JSONObject();
		try {
			requestBody.put("deviceType", "android");
			requestBody.put("appVersion", appVersion);
			// For example, stackName validateSubscription and a trace T give validateSubscription,
			// then a tab, then T.
			requestBody.put("stackTrace", stackName + '\t' + stackTrace);
		} catch (JSONException e) {
			// ignore
		}
		// Method 1 is Request.Method.POST; because the listeners are no-ops, a failed report is
		// never itself reported.
		Request<?> jsonRequest = new JsonObjectRequest(
				1, url, requestBody,
				NoOpSubscriptionResponseListener.INSTANCE, NoOpSubscriptionErrorListener.INSTANCE);
		// A 60-second timeout with one retry, so at most two attempts.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
		requestQueue.add(jsonRequest);
	}

	@Override
	public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
		// 0 is BillingResponseCode.OK; a failed acknowledgement is only logged.
		if (0 != billingResult.getResponseCode()) {
			String activityString = this.activity.getString(R.string.log_tag_billing);
			app.util.AppUtils.appendAndLog(app.util.AppUtils.newStringBuilder("Error occurred:"), billingResult.getDebugMessage(), activityString);
		}
	}

	@Override
	public void onSkuDetailsResponse(
			final BillingResult billingResult,
			final List<SkuDetails> skuDetailsList) {

		// On a nonzero response code or a null list, no dialog is shown and nothing is logged.
		if (0 == billingResult.getResponseCode()
				&& null != skuDetailsList) {

			LayoutInflater inflater = this.activity.getLayoutInflater();

			ShowSubscriptionDialog showSubscriptions = new ShowSubscriptionDialog(
					this, inflater, skuDetailsList);

			// runOnUiThread runs the dialog code on the main thread, posting it there when this
			// callback arrives on another thread.
			this.activity.runOnUiThread(showSubscriptions);
		}
	}

	@Override
	public void onBillingSetupFinished(final BillingResult billingResult) {
		if (0 == billingResult.getResponseCode()) {
			// The purchase buttons pick entries by position from the list the billing client
			// returns, not from this list.
			ArrayList<String> subscriptionSkuList = new ArrayList<>();
			subscriptionSkuList.add("com.mivinex.onyx.250gb");
			subscriptionSkuList.add("com.mivinex.onyx.500gb");
			subscriptionSkuList.add("com.mivinex.onyx.1000gb");
			ArrayList<String> finalSubscriptionSkuList = new ArrayList<>(subscriptionSkuList);
			// "subs" is BillingClient.SkuType.SUBS.
			SkuDetailsParams subscriptionParams = SkuDetailsParams.newBuilder()
					.setType("subs")
					.setSkusList(finalSubscriptionSkuList).build();
			List<Purchase> purchases = this.billingClient.queryPurchases("subs").getPurchasesList();
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() != 1) {
					purchase.getPurchaseState();
				}
			}

			// Request the details of the subscription SKUs
			this.billingClient.querySkuDetailsAsync(subscriptionParams, this);
		}
	}

	/**
	 * Called by SubscriptionResponseListener once the server confirms a purchase.
	 */
	public void logPurchaseEvent() {
		// Make a Bundle object.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-onyx-subscribe");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Mivinex Pro Subscription Screen");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "purchase");
		// Log the purchase event through the analytics instance
		analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
	}

	@Override
	public void onPurchasesUpdated(
			BillingResult billingResult,
			List<Purchase> purchases) {

		// A null list or a code other than OK, as for a cancelled flow, does nothing.
		if (0 == billingResult.getResponseCode()
				&& null != purchases) {
			// Check the purchases
			for (Purchase purchase : purchases) {
				// Purchases that are already acknowledged are skipped entirely: they are neither
				// acknowledged again nor sent to the server.
				if (!purchase.isAcknowledged()) {
					String purchaseToken = purchase.getPurchaseToken();

					// Acknowledge the purchase. A null token makes build() throw, which leaves the
					// callback and skips any later purchases in the list.
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchaseToken).build();
					// Acknowledgement is asynchronous and its result arrives in
					// onAcknowledgePurchaseResponse; the validation request below is sent without
					// waiting for it.
					this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);

					String url = this.activity.getString(R.string.validate_pro_subscription_upgrade_url);
					JSONObject requestParams = new JSONObject();
					try {
						String maxBytes;
						requestParams.put("purchaseToken", purchase.getPurchaseToken());
						requestParams.put("username", SubscriptionManager.this.username);
						ArrayList<String> productIds = purchase.getSkus();
						// Only the first SKU of the purchase decides the storage limit.
						String id = productIds.get(0);
						// Storage limit in bytes for the purchased plan
						switch (id) {
							// Each limit is the plan size times 1024³ bytes, for example 250 ×
							// 1073741824 = 268435456000. An id that matches no case leaves max
							// out, and the request is still sent.
							case "com.mivinex.onyx.250gb":
								maxBytes = "268435456000";
								requestParams.put("max", maxBytes);
								break;
							case "com.mivinex.onyx.500gb":
								maxBytes = "536870912000";
								requestParams.put("max", maxBytes);
								break;
							case "com.mivinex.onyx.1000gb":
								maxBytes = "1073741824000";
								requestParams.put("max", maxBytes);
								break;
						}
					} catch (JSONException e) {
						// The request below still goes out with whatever fields were put before
						// the exception.
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						this.reportCrash("validateSubscription", sw.toString());
					}
					// Send the purchase to the server for validation
					Request<?> jsonRequest = new JsonObjectRequest(
							1, url, requestParams,
							new SubscriptionResponseListener(this), new SubscriptionErrorListener(this));
					jsonRequest.setRetryPolicy(
							new DefaultRetryPolicy(60000, 1, 1.0f));

					// Each unacknowledged purchase gets its own validation request.
					requestQueue.add(jsonRequest);
				}
			}
		}
	}
}
