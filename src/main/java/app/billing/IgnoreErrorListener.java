/*
 * Volley error listener that drops every failure. The one shared instance serves requests whose
 * outcome does not matter, such as crash reports.
 */
package app.billing;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class IgnoreErrorListener implements Response.ErrorListener {

    public static final IgnoreErrorListener instance = new IgnoreErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
        /* Taking no action. */
    }
}
