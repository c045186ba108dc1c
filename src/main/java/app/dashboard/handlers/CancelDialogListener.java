package app.dashboard.handlers;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Dialog button handler with no effect. It reads inAddMode and discards it.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
