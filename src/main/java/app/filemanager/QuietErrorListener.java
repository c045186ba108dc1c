/*
 * Volley error listener that drops every failure silently. Its shared INSTANCE can be reused by
 * any request that needs no error handling.
 */
package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/*
Ignores errors; takes no action on failure
 */
public final class QuietErrorListener implements Response.ErrorListener {
    public static final QuietErrorListener INSTANCE = new QuietErrorListener();
    public QuietErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
