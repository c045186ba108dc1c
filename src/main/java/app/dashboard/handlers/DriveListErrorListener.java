package app.dashboard.handlers;

import android.app.Activity;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Error handler for the drive list request.
 */
public final class DriveListErrorListener implements c.a.c.q.a_2 {

    public final DashboardActivity activity;

    @Override 
    public final void a(c.a.c.u volleyError) {
        DashboardActivity activity = this.activity;
        activity.hideProgress();

        Activity activity2;
        int id;

        // If this is an m error and the network is up, login is retried with saved credentials and
        // no toast is shown. Every other case shows a message.
        if (volleyError instanceof c.a.c.m) {
            if (activity.isNetworkAvailable()) {
                activity.loginWithSavedCredentials();
                return;
            }
            activity2 = activity.activity;
            id = R.string.no_internet_available;
        } else {
            activity2 = activity.activity;
            id = R.string.could_not_fetch_drive_list;
        }

        Toast.makeText(activity2, activity.getString(id), Toast.LENGTH_LONG).show();
    }

    public DriveListErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
