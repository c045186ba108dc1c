/*
 * Forwards every click, whatever the view, to sortByTypeAsc on the dashboard activity given at
 * construction.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Sorts the account list by type (provider), ascending.
 */
public final class SortTypeAscListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public SortTypeAscListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        // The direction is ascending on every click; this listener never flips it.
        this.dashboardActivity.sortByTypeAsc();
    }
}
