package app.dashboard.handlers;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class GoogleDriveClickListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(View view) {
        // Closes the add-account panel, then starts the connection for provider key "gdrive".
        // a new account, not a reauthentication of an expired row
        activity.reauthenticate = false;
        activity.hideAddAccountContainer();
        activity.connectProvider("gdrive");
    }

    public GoogleDriveClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
