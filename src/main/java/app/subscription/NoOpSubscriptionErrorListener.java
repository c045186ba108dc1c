/*
 * Volley error callback that ignores the error; reportCrash uses its shared INSTANCE, so a failed
 * crash report is dropped instead of being reported again.
 */
package app.subscription;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final public class NoOpSubscriptionErrorListener implements Response.ErrorListener {
	public final static NoOpSubscriptionErrorListener INSTANCE = new NoOpSubscriptionErrorListener();

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
