/*
 * Volley error listener that does nothing; INSTANCE lets callers share one object instead of
 * creating new ones.
 */
package app.usage.dashboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorListener implements Response.ErrorListener {
    public static final EmptyErrorListener INSTANCE = new EmptyErrorListener();

    public EmptyErrorListener() {
    }

    // The error is ignored.
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
