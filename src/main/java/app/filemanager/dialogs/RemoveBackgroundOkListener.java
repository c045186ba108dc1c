/*
 * Confirms running removal in the background by closing this prompt, then the removal dialog if it
 * is still open.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class RemoveBackgroundOkListener implements DialogInterface.OnClickListener {

    public final RemoveBackgroundTimerTask timerTask;

    @Override
    public final void onClick(DialogInterface d, int i) {
        d.dismiss();
        RemoveFilesTask task = timerTask.task;
        // Checked so an already closed dialog is left alone.
        if (task.removeDialog.isShowing()) {
            task.removeDialog.dismiss();
        }
    }

    public RemoveBackgroundOkListener(RemoveBackgroundTimerTask timerTask) {
        this.timerTask = timerTask;
    }
}
