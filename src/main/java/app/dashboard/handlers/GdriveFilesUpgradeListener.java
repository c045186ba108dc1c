/*
 * Opens the activity's upgrade dialog whenever its view is clicked, passing nothing and keeping no
 * state besides the activity reference.
 */
package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class GdriveFilesUpgradeListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(View view) {
        activity.showUpgradeDialog();
    }

    public GdriveFilesUpgradeListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
