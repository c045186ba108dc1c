/*
 * Error callback for a Volley request that ignores the VolleyError's details. It logs a fixed
 * message, calls clearCookies on the activity and then hides the progress indicator.
 */
package app.dashboard.handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Class to handle error on response
 */
public final class DropboxErrorListener implements Response.ErrorListener {
    public final DashboardActivity activity;

    public DropboxErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.v("DashboardActivity", "Error occurred");
        activity.clearCookies();
        activity.hideProgress();
    }
}
