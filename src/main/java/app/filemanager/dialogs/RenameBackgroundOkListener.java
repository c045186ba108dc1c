/*
 * Handles OK on the run-in-background prompt. It closes the prompt and then the rename dialog if
 * that is still open. Once the rename dialog is closed, RenameTask reports its result as a toast
 * instead of inside the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

import java.util.Objects;

public final class RenameBackgroundOkListener implements DialogInterface.OnClickListener {
    public final RenameBackgroundTimerTask timerTask;

    public RenameBackgroundOkListener(RenameBackgroundTimerTask progressTimerTask) {
        timerTask = progressTimerTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RenameBackgroundTimerTask progressTimerTask = timerTask;
        Objects.requireNonNull(progressTimerTask);
        dialogInterface.dismiss();
        RenameTask host = progressTimerTask.host;
        // isShowing covers the case where the rename dialog has already closed, for example after
        // a successful response arrived while the prompt was open.
        if (host.dialog.isShowing()) {
            host.dialog.dismiss();
        }
    }
}
