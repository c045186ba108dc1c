/*
 * Volley error callback that ignores every error; the one shared INSTANCE holds no state, so any
 * request can reuse it.
 */
package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorListener implements Response.ErrorListener {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Nothing
    }
}
