/*
 * Volley error callback for adding a Unix account: after a null check on the activity, it logs a
 * verbose line, shows the generic error as a long toast, clears cookies and then hides the
 * progress indicator. The VolleyError passed in is not read.
 */
package app.dashboard.handlers;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.Objects;

public final class AddUnixAccountErrorListener implements Response.ErrorListener {
    public final DashboardActivity dashboardActivity;

    public AddUnixAccountErrorListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Objects.requireNonNull(dashboardActivity);
        Log.v("DashboardActivity", "Error occurred");
        Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
        dashboardActivity.clearCookies();
        dashboardActivity.hideProgress();
    }
}
