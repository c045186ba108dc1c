/*
 * Click handler that hands every click to the activity's sortByTypeDesc, whichever view was
 * clicked.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class SortTypeDescListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public SortTypeDescListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sortByTypeDesc();
    }
}
