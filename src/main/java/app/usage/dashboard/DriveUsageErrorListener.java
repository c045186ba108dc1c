/*
 * Handles a failed drive-usage request. It sends the stack trace as a crash report, cancels
 * requests tagged with this listener and hides the progress indicator. usageItems and the screen
 * stay unchanged, and the user sees no message.
 */
package app.usage.dashboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DriveUsageErrorListener implements Response.ErrorListener {
    public final UsageDashboardActivity activity;

    public DriveUsageErrorListener(UsageDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.sendCrashReport("getDriveUsageDetails" + sw);

        activity.requestQueue.cancelAll(this);
        activity.hideProgress();
    }
}
