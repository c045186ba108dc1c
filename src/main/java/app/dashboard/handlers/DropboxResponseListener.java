package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Handles the response to adding a Dropbox account: adds a "dropbox" row, or in reauthentication
 * mode updates the existing entry.
 */
public final class DropboxResponseListener extends GoogleAccountResponseListener {

    public DropboxResponseListener(DashboardActivity activity) {
        super(activity, "dropbox", "addDropboxAccount");
    }
}
