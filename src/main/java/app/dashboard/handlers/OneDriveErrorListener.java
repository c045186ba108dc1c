/*
 * Ends a failed OneDrive add-account request. The shared reauthenticate flag is cleared first, and
 * then the user is told and the session state is reset.
 */
package app.dashboard.handlers;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Error handler for adding a OneDrive account: a generic toast, then cookies are cleared and
 * progress is hidden.
 */
public final class OneDriveErrorListener implements Response.ErrorListener {
    public final DashboardActivity dashboardActivity;

    public OneDriveErrorListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.v("DashboardActivity", "Error occurred adding a OneDrive account");
        // Cleared so the next reply handled by a response listener does not take the
        // reauthentication path. GoogleAccountErrorListener leaves this flag as it is.
        dashboardActivity.reauthenticate = false;
        Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
        dashboardActivity.clearCookies();
        dashboardActivity.hideProgress();
    }
}
