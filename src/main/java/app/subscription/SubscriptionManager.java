package app.subscription;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;

import c.a.a.a.h;
import c.a.a.a.j;
import c.a.a.a.k;
import c.a.c.o;
import c.a.c.p;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the subscription purchase: queries the three storage SKUs, shows the plan dialog,
 * acknowledges new purchases, and sends them to the server for validation.
 */
public class SubscriptionManager implements c.a.a.a.e_2, c.a.a.a.i, k, c.a.a.a.b_2 {
	/**
	 * Not set in the constructor; it must be assigned before d or any callback runs, or they throw
	 * NullPointerException.
	 */
	public c.a.a.a.c_2 billingClient;

	public final FirebaseAnalytics analytics;

	public final
	Activity activity;

	public final String username;

	public final p requestQueue;

	public SubscriptionManager(Activity activity, String username) {
		this.activity = activity;
		this.username = username;
		// One request queue carries both crash reports and validation requests.
		this.requestQueue = b.v.g_2.d(activity);

		// Obtain the FirebaseAnalytics instance.
		this.analytics = FirebaseAnalytics.getInstance(activity);
	}

	@Override
	public void d() {
		this.billingClient.e(this);
	}

	/**
	 * Best effort: package lookup and JSON failures are swallowed and the report is still sent,
	 * with appVersion left empty when the lookup fails.
	 */
	public void reportCrash(final String stackName, final String stackTrace) {
		String url = this.activity.getString(R.string.crash_report_url);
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
			// Name and trace are joined by a tab, e.g. "validateSubscription\t<trace>".
			requestBody.put("stackTrace", stackName + '\t' + stackTrace);
		} catch (JSONException e) {
			// ignore
		}
		o jsonRequest = new c.a.c.x.g_2(
				1, url, requestBody,
				NoOpSubscriptionResponseListener.INSTANCE, NoOpSubscriptionErrorListener.INSTANCE);
		jsonRequest.u = new c.a.c.f_2(60000, 1, 1.0f);
		requestQueue.a(jsonRequest);
	}

	@Override
	public void c(final h billingResult) {
		if (0 != billingResult.a) {
			String activityString = this.activity.getString(R.string.log_tag_billing);
			app.util.AppUtils.appendAndLog(app.util.AppUtils.newStringBuilder("Error occurred:"), billingResult.b, activityString);
		}
	}

	@Override
	public void a(
			final h billingResult,
			final List<SkuDetails> skuDetailsList) {

		// On a nonzero a or a null list, no dialog is shown and nothing is logged.
		if (0 == billingResult.a
				&& null != skuDetailsList) {

			LayoutInflater inflater = this.activity.getLayoutInflater();

			ShowSubscriptionDialog showSubscriptions = new ShowSubscriptionDialog(
					this, inflater, skuDetailsList);

			// Posted to the UI thread so the dialog is built there, whichever thread delivers this
			// result.
			this.activity.runOnUiThread(showSubscriptions);
		}
	}

	@Override
	public void e(final h billingResult) {
		if (0 == billingResult.a) {
			ArrayList<String> subscriptionSkuList = new ArrayList<>();
			subscriptionSkuList.add("com.mivinex.onyx.250gb");
			subscriptionSkuList.add("com.mivinex.onyx.500gb");
			subscriptionSkuList.add("com.mivinex.onyx.1000gb");
			ArrayList<String> finalSubscriptionSkuList = new ArrayList<>(subscriptionSkuList);
			j subscriptionParams = new j();
			subscriptionParams.a = "subs";
			subscriptionParams.b = finalSubscriptionSkuList;
			List<Purchase> purchases = (List<Purchase>) this.billingClient.c("subs").a;
			for (Purchase purchase : purchases) {
				if (purchase.a() != 1) {
					purchase.a();
				}
			}

			// Request the details of the subscription SKUs
			this.billingClient.d(subscriptionParams, this);
		}
	}

	/**
	 * Logs a Firebase PURCHASE event with fixed item fields; it is called once the server reports
	 * success.
	 */
	public void logPurchaseEvent() {
		// Make a Bundle object.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-onyx-subscribe");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Mivinex Pro Subscription Screen");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "purchase");
		// Log the purchase event through the analytics instance
		analytics.a.b(null, FirebaseAnalytics.Event.PURCHASE, params, false, true, null);
	}

	@Override
	public void b(
			h billingResult,
			List<Purchase> purchases) {

		if (0 == billingResult.a
				&& null != purchases) {
			// Check the purchases
			for (Purchase purchase : purchases) {
				// optBoolean defaults to true, so a purchase without the "acknowledged" field
				// counts as acknowledged and is skipped.
				if (!purchase.c.optBoolean("acknowledged", true)) {
					String purchaseToken = purchase.b();
					// Throwing here leaves the callback and skips any later purchases in the list.
					if (purchaseToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}

					// Acknowledge the purchase
					c.a.a.a.a_2 acknowledgePurchaseParams = new c.a.a.a.a_2();
					acknowledgePurchaseParams.a = purchaseToken;
					// The acknowledgement is sent before server validation and does not wait for
					// it.
					this.billingClient.a(acknowledgePurchaseParams, this);

					String url = this.activity.getString(R.string.validate_pro_subscription_upgrade_url);
					JSONObject requestParams = new JSONObject();
					try {
						String maxBytes;
						requestParams.put("purchaseToken", purchase.b());
						requestParams.put("username", SubscriptionManager.this.username);
						ArrayList<String> productIds = purchase.c();
						// Only the first product id picks the plan. An empty list throws, and an
						// unknown id sends no "max" field.
						String id = productIds.get(0);
						// Storage limit in bytes for the purchased plan
						switch (id) {
							case "com.mivinex.onyx.250gb":
								// Plan size in GiB times 1024³, e.g. 250 × 1,073,741,824 =
								// 268,435,456,000 bytes. It is sent as a string.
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
						// The request below is still sent with whatever fields were set before the
						// error.
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						this.reportCrash("validateSubscription", sw.toString());
					}
					// Send the purchase to the server for validation
					o jsonRequest = new c.a.c.x.g_2(
							1, url, requestParams,
							new SubscriptionResponseListener(this), new SubscriptionErrorListener(this));
					jsonRequest.u =
							new c.a.c.f_2(60000, 1, 1.0f);

					requestQueue.a(jsonRequest);
				}
			}
		}
	}
}
