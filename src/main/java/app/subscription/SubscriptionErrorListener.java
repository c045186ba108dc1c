/*
 * Volley error callback for the purchase validation request: it writes the VolleyError's stack
 * trace into a string and passes it to SubscriptionManager.reportCrash under the name
 * validateSubscription.
 */
package app.subscription;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.PrintWriter;
import java.io.StringWriter;

final public class SubscriptionErrorListener implements Response.ErrorListener {
	public final SubscriptionManager manager;

	public SubscriptionErrorListener(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		SubscriptionManager manager = this.manager;
		StringWriter sw = new StringWriter();
		error.printStackTrace(new PrintWriter(sw));
		manager.reportCrash("validateSubscription", sw.toString());
	}
}
