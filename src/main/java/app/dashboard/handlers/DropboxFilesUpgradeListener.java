package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * A click opens the upgrade dialog, as the other base-dashboard shortcuts do.
 */
public final class DropboxFilesUpgradeListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public DropboxFilesUpgradeListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.dashboardActivity.showUpgradeDialog();
    }
}
