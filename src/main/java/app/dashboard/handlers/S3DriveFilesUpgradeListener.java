/*
 * Click handler tied to one DashboardActivity; every click, on any view, calls that activity's
 * showUpgradeDialog.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * A click opens the upgrade dialog, the same as DropboxFilesUpgradeListener.
 */
public final class S3DriveFilesUpgradeListener implements View.OnClickListener {
    /**
     * Set once by the constructor, so all clicks target this same activity.
     */
    public final DashboardActivity dashboardActivity;

    public S3DriveFilesUpgradeListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.dashboardActivity.showUpgradeDialog();
    }
}
