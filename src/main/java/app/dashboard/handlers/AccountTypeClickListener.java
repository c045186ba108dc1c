package app.dashboard.handlers;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Toggles the type sort from the column header: descending if the descending icon is showing,
 * otherwise ascending.
 */
public final class AccountTypeClickListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public AccountTypeClickListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        if (dashboardActivity.findViewById(R.id.sortTypeDesc).getVisibility() == View.VISIBLE) {
            dashboardActivity.sortByTypeDesc();
        } else {
            dashboardActivity.sortByTypeAsc();
        }
    }
}
