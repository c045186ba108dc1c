package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Request error handler that ignores the error.
 */
public final class NoOpCallback implements Response.ErrorListener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void onErrorResponse(VolleyError error) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
