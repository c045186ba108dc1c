package app.dashboard.handlers;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Click handler that builds an intent for the activity's file manager class with the current
 * username. The remaining extras are passed to AppUtils.
 */
public final class OpenAllDrivesClickListener implements android.view.View.OnClickListener {
    public final DashboardActivity activity;

    public OpenAllDrivesClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), activity.getFileManagerClass());
        intent.putExtra("username", activity.username);
        AppUtils.putRoleExtras(activity.role, intent, "role", "accountName", "");
        AppUtils.startWithExtra(intent, "provider", "allDrives", view, intent);
    }
}
