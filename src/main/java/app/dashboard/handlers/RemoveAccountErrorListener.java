/*
 * Error callback for account removal. It hides the progress indicator first, then sends the
 * VolleyError's stack trace to reportCrash under the "removeAccount" tag, without showing the user
 * any message.
 */
package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class RemoveAccountErrorListener implements Response.ErrorListener {
    public final DashboardActivity activity;

    public RemoveAccountErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideProgress();
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.reportCrash("removeAccount", sw.toString());
    }
}
