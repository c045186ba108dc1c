/*
 * Handles a failed drive-list request for the usage dashboard. It sends the stack trace as a crash
 * report and cancels queued requests tagged with this listener. It then picks a follow-up by error
 * type and hides the progress indicator last on every path.
 */
package app.usage.dashboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ActiveDrivesErrorListener implements Response.ErrorListener {
    public final UsageDashboardActivity activity;

    public ActiveDrivesErrorListener(UsageDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.sendCrashReport("populateActiveDrivesInDropdown" + sw);
        // Volley cancels only requests whose tag equals this listener object.
        activity.requestQueue.cancelAll(this);
        // Errors of type NoConnectionError lead to a re-login when a network is active and to an offline toast
        // otherwise; all other errors show the generic failure.
        if (error instanceof NoConnectionError) {
            ConnectivityManager cm = (ConnectivityManager) activity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any reported active network counts as connected, so autoLogin runs whenever some
            // network exists, even if it cannot reach the server.
            boolean connected = cm.getActiveNetworkInfo() != null;
            if (connected) {
                activity.autoLogin();
            } else {
                Toast.makeText(activity.activity, activity.getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.activity, activity.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG).show();
        }
        activity.hideProgress();
    }
}
