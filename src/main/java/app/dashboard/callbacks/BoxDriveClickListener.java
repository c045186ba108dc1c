/*
 * Starts connecting a Box account from the dashboard by clearing its reauthenticate flag, hiding
 * the add-account container and then calling connectProvider with the key box, in that order.
 */
package app.dashboard.callbacks;

import android.view.View;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

public final class BoxDriveClickListener implements View.OnClickListener {
    public final DashboardActivityPro activity;

    public BoxDriveClickListener(DashboardActivityPro dashboard) {
        this.activity = dashboard;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivityPro dashboardActivity = this.activity;
        dashboardActivity.reauthenticate = false;
        dashboardActivity.hideAddAccountContainer();
        dashboardActivity.connectProvider("box");
    }
}
