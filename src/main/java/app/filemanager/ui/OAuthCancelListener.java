package app.filemanager.ui;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Negative button of the reauthenticate confirmation: closes the dialog and changes nothing.
 */
public final class OAuthCancelListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;

    public OAuthCancelListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
