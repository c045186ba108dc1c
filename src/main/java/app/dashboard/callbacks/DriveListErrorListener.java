package app.dashboard.callbacks;

import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

public final class DriveListErrorListener implements Response.ErrorListener {
    public final DashboardActivityPro dashboard;

    public DriveListErrorListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Progress is hidden before branching, so every path closes it.
        dashboard.hideProgress();
        // For a NoConnectionError, a reachable network leads to a re-login with saved credentials.
        // Without a network, the user is told there is no internet.
        if (error instanceof NoConnectionError) {
            if (dashboard.isNetworkAvailable()) {
                dashboard.relogin();
                return;
            }
            Toast toast = Toast.makeText(dashboard.activity, dashboard.getString(R.string.no_internet_available), Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(dashboard.activity, dashboard.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG);
        toast.show();
    }
}
