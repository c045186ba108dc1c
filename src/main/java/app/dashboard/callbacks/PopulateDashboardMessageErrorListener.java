/*
 * Handles a failed dashboard-message request: the error's stack trace is reported under
 * populateDashboardMessage, a generic error toast is shown and progress is hidden. Unlike the
 * rename error listener, it touches no edit flag and cancels nothing in the request queue.
 */
package app.dashboard.callbacks;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public final class PopulateDashboardMessageErrorListener implements Response.ErrorListener {
    public final DashboardActivityPro dashboard;

    public PopulateDashboardMessageErrorListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // With a null dashboard this throws before any report or toast, and progress is not
        // hidden.
        Objects.requireNonNull(dashboard);
        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));
        dashboard.reportCrash("populateDashboardMessage", stringWriter.toString());
        Toast toast = Toast.makeText(dashboard.activity, dashboard.getString(R.string.generic_error), Toast.LENGTH_LONG);
        toast.show();
        dashboard.hideProgress();
    }
}
