/*
 * Forwards a click on its view to the activity's sortByNameAsc, passing nothing and keeping no
 * state besides the activity reference.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class SortNameAscListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(View view) {
        activity.sortByNameAsc();
    }

    public SortNameAscListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
