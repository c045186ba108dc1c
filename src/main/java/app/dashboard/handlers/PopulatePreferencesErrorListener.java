/*
 * Error callback for loading preferences. It shows a long toast with the update-preferences error
 * text and hides the progress indicator, leaving stored preferences and the night mode untouched.
 */
package app.dashboard.handlers;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class PopulatePreferencesErrorListener implements Response.ErrorListener {
    public final DashboardActivity activity;

    public PopulatePreferencesErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.activity, activity.getString(R.string.update_preferences_error_message), Toast.LENGTH_LONG).show();
        activity.hideProgress();
    }
}
