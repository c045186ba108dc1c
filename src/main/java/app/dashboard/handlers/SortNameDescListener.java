/*
 * Click handler that forwards every click to sortByNameDesc on the dashboard activity it was built
 * with.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Always sorts by name descending, whatever the current order.
 */
public final class SortNameDescListener implements View.OnClickListener {
    /**
     * Set once in the constructor and used for every click.
     */
    public final DashboardActivity dashboardActivity;

    public SortNameDescListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.dashboardActivity.sortByNameDesc();
    }
}
