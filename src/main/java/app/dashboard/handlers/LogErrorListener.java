package app.dashboard.handlers;

import android.util.Log;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class LogErrorListener implements c.a.c.q.a_2 {

    public final DashboardActivity activity;

    @Override 
    public final void a(c.a.c.u volleyError) {
        DashboardActivity activity = this.activity;

        // Log does not accept a null message, so the text "null" is logged in its place.
        Log.v("DashboardActivity", volleyError.getMessage() == null ? "null" : volleyError.getMessage());
        activity.hideProgress();
    }

    public LogErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
