package app.dashboard.handlers;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Dialog button handler with no effect. It reads inAddMode and discards it.
 */
public final class RemoveAccountCancelListener implements DialogInterface.OnClickListener {
    public static final RemoveAccountCancelListener INSTANCE = new RemoveAccountCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
