/*
 * Volley success callback that discards the JSON reply, shared through the single INSTANCE field.
 */
package app.support;

import org.json.JSONObject;

import com.android.volley.Response;

final public class NoOpSupportListener implements Response.Listener<JSONObject> {
	public final static NoOpSupportListener INSTANCE = new NoOpSupportListener();

	@Override
	public void onResponse(JSONObject response) {
	}
}
