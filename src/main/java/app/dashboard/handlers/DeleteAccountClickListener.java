/*
 * Asks the user to confirm account deletion when its view is clicked. Confirming hands the
 * activity to DeleteAccountDialogListener, which sends the request; cancel goes to the shared
 * DeleteAccountCancelListener instance.
 */
package app.dashboard.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class DeleteAccountClickListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(View view) {
        // The dialog is built on the activity's window, and nothing is sent to the server until
        // the positive button fires.
        new AlertDialog.Builder(activity)
        .setTitle(activity.getString(R.string.account_alert))
        .setMessage(activity.getString(R.string.want_to_delete_account))
        .setPositiveButton(android.R.string.yes, new DeleteAccountDialogListener(activity))
        .setNegativeButton(android.R.string.cancel, DeleteAccountCancelListener.INSTANCE)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .show();
    }

    public DeleteAccountClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
