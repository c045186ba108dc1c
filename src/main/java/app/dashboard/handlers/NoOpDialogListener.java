package app.dashboard.handlers;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Dialog button handler with no effect. It reads inAddMode and discards it.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
