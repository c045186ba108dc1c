package app.dashboard.handlers;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Request error for loading the preferences form. It shows a long toast with the error message,
 * then hides progress.
 */
public final class PreferencesFormErrorListener implements Response.ErrorListener {
    public final DashboardActivity dashboardActivity;

    public PreferencesFormErrorListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.update_preferences_error_message), Toast.LENGTH_LONG).show();
        dashboardActivity.hideProgress();
    }
}
