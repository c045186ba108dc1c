/*
 * Volley error callback for a failed display-name edit: it hides progress, reports the error's
 * stack trace through reportCrash under the tag "editDisplayName", cancels pending requests,
 * clears the edit flag and hides progress again.
 */
package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class EditDisplayNameErrorListener implements Response.ErrorListener {
    public final DashboardActivity dashboardActivity;

    public EditDisplayNameErrorListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        dashboardActivity.hideProgress();
        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));
        dashboardActivity.reportCrash("editDisplayName", stringWriter.toString());
        // Volley's cancelAll drops every queued request tagged with this activity object, not only
        // the one that failed.
        dashboardActivity.requestQueue.cancelAll(dashboardActivity.activity);
        // releases the account-row edit lock, as EditDisplayNameListener does on a reply
        dashboardActivity.editInProgress = false;
        dashboardActivity.hideProgress();
    }
}
