package app.dashboard.handlers;

import android.util.Log;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Class to handle error on response
 */
public final class ErrorLoggingListener implements c.a.c.q.a_2 {
    public final DashboardActivity activity;

    public ErrorLoggingListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(c.a.c.u error) {
        DashboardActivity act = activity;
        // Cookies are cleared for every error, whatever its cause. The error object is not
        // inspected.
        Log.v("DashboardActivity", "Error occurred");
        act.clearCookies();
        act.hideProgress();
    }
}
