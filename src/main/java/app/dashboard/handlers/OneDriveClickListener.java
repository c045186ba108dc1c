/*
 * Click handler for adding a OneDrive account: it clears the reauthenticate flag, hides the
 * add-account container, then asks the activity to connect the "onedrive" provider.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class OneDriveClickListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public OneDriveClickListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        // a new account, not a reauthentication of an expired row
        dashboardActivity.reauthenticate = false;
        dashboardActivity.hideAddAccountContainer();
        dashboardActivity.connectProvider("onedrive");
    }
}
