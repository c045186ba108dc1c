/*
 * Logs the message of a failed Volley request under the DashboardActivity tag and hides progress,
 * showing nothing to the user.
 */
package app.dashboard.handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class VersionCheckErrorListener implements Response.ErrorListener {

    public final DashboardActivity activity;

    @Override 
    public final void onErrorResponse(VolleyError volleyError) {
        // Log.v rejects a null message, so a VolleyError without one is logged as the text null
        // instead.
        Log.v("DashboardActivity", volleyError.getMessage() == null ? "null" : volleyError.getMessage());
        activity.hideProgress();
    }

    public VersionCheckErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
