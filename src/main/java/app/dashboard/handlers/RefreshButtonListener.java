package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * A click opens the upgrade dialog, the same as RefreshClickListener.
 */
public final class RefreshButtonListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public RefreshButtonListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.dashboardActivity.showUpgradeDialog();
    }
}
