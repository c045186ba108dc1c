package app.dashboard.handlers;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Error handler for the drive list request.
 */
public final class DriveListErrorListener implements Response.ErrorListener {

    public final DashboardActivity activity;

    @Override 
    public final void onErrorResponse(VolleyError volleyError) {
        activity.hideProgress();

        Activity toastContext;
        int messageId;

        // If this is a NoConnectionError and the network is up, login is retried with saved credentials and
        // no toast is shown. Every other case shows a message.
        if (volleyError instanceof NoConnectionError) {
            if (activity.isNetworkAvailable()) {
                activity.relogin();
                return;
            }
            toastContext = activity.activity;
            messageId = R.string.no_internet_available;
        } else {
            toastContext = activity.activity;
            messageId = R.string.could_not_fetch_drive_list;
        }

        Toast.makeText(toastContext, activity.getString(messageId), Toast.LENGTH_LONG).show();
    }

    public DriveListErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
