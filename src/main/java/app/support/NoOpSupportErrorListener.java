/*
 * Volley error callback that does nothing; because it holds no state, the one shared INSTANCE
 * serves every request that uses it.
 */
package app.support;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final public class NoOpSupportErrorListener implements Response.ErrorListener {
	public final static NoOpSupportErrorListener INSTANCE = new NoOpSupportErrorListener();

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
