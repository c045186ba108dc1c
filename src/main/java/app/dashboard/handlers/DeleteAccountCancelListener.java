package app.dashboard.handlers;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Dialog button handler with no effect. It reads inAddMode and discards it.
 */
public final class DeleteAccountCancelListener implements DialogInterface.OnClickListener {
    public static final DeleteAccountCancelListener INSTANCE = new DeleteAccountCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
