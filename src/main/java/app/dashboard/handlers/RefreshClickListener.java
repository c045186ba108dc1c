package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * A click opens the upgrade dialog. No refresh is done here.
 */
public final class RefreshClickListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public RefreshClickListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.dashboardActivity.showUpgradeDialog();
    }
}
