package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * The "add a new drive" text opens the provider icons, as the FAB does.
 */
public final class AddNewDriveClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public AddNewDriveClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!DashboardActivity.inAddMode)
            activity.showRemoveMode();
    }
}
