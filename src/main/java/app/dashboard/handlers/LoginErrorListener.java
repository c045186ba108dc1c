package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Error handler of the re-login after a session expiry: the login screen is shown.
 */
public final class LoginErrorListener implements Response.ErrorListener {
    public final DashboardActivity activity;

    public LoginErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.hideProgress();
        activity.showMainLayout();
    }
}
