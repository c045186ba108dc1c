/*
 * Click handler for the account-name column header that lets the visibility of the descending sort
 * icon decide the direction, and leaves the sorting itself to the dashboard activity.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class AccountNameClickListener implements View.OnClickListener {
    /**
     * The same activity is used for the icon lookup and for both sort calls.
     */
    public final DashboardActivity dashboardActivity;

    public AccountNameClickListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        // If the descending icon is showing, sort descending. Otherwise sort ascending.
        if (dashboardActivity.findViewById(R.id.sortNameDesc).getVisibility() == View.VISIBLE) {
            dashboardActivity.sortByNameDesc();
        } else {
            dashboardActivity.sortByNameAsc();
        }
    }
}
