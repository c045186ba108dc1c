/*
 * Volley error listener whose callback does nothing. Its shared INSTANCE can be passed to any
 * request whose failures need no handling.
 */
package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/*
Ignores errors; takes no action on failure
 */
public final class EmptyErrorListener implements Response.ErrorListener {
    public static final EmptyErrorListener INSTANCE = new EmptyErrorListener();

    public EmptyErrorListener() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
