package app.dashboard.callbacks;

import android.widget.Toast;

import c.a.c.m;
import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

public final class DriveListErrorListener implements q.a_2 {
    public final DashboardActivityPro dashboard;

    public DriveListErrorListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void a(u error) {
        DashboardActivityPro dashboardActivity = this.dashboard;
        // Progress is hidden before branching, so every path closes it.
        dashboardActivity.hideProgress();
        // For errors of type m, a reachable network leads to a re-login with saved credentials.
        // Without a network, the user is told there is no internet.
        if (error instanceof m) {
            if (dashboardActivity.isNetworkAvailable()) {
                dashboardActivity.loginWithSavedCredentials();
                return;
            }
            Toast toast = Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.no_internet_available), Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG);
        toast.show();
    }
}
