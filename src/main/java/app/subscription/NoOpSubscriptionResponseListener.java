/*
 * Volley success callback that ignores the JSON reply; reportCrash passes its shared INSTANCE
 * because the answer to a crash report is not used.
 */
package app.subscription;

import com.android.volley.Response;

import org.json.JSONObject;

final public class NoOpSubscriptionResponseListener implements Response.Listener<JSONObject> {
	public final static NoOpSubscriptionResponseListener INSTANCE = new NoOpSubscriptionResponseListener();

	@Override
	public void onResponse(JSONObject response) {
	}
}
