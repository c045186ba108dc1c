/*
 * Handles the server's reply to a purchase validation request sent by
 * SubscriptionManager.onPurchasesUpdated. When result.success reads as true, it logs the analytics
 * purchase event and opens DashboardActivityPro for the same user with role gold; otherwise
 * nothing is shown. Every failure is sent through reportCrash.
 */
package app.subscription;

import android.content.Intent;

import com.android.volley.Response;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

final public class SubscriptionResponseListener implements Response.Listener<JSONObject> {
	public final SubscriptionManager manager;

	public SubscriptionResponseListener(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResponse(JSONObject response) {
		SubscriptionManager manager = this.manager;
		JSONObject result = (JSONObject) response;
		try {
			boolean billingSuccess;
			try {
				JSONObject responseResult = (JSONObject) result.get("result");
				// A missing result or success throws JSONException, which is reported under
				// validateSubscription and treated as failure; parseBoolean gives true only for
				// "true" in any letter case.
				billingSuccess = Boolean.parseBoolean(responseResult.getString("success"));
			} catch (JSONException e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				manager.reportCrash("validateSubscription", sw.toString());
				billingSuccess = false;
			}
			if (billingSuccess) {
				manager.logPurchaseEvent();
				Intent newActivityIntent = new Intent(manager.activity, DashboardActivityPro.class);
				newActivityIntent.putExtra("username", manager.username);
				newActivityIntent.putExtra("role", "gold");
				manager.activity.startActivity(newActivityIntent);
			}
		} catch (Throwable th_end) {
			StringWriter sw = new StringWriter();
			th_end.printStackTrace(new PrintWriter(sw));
			manager.reportCrash("subscription", sw.toString());
		}
	}
}
