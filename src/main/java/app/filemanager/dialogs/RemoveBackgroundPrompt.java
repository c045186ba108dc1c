/*
 * Offers to run a file removal in the background, but only while the removal task has not yet
 * received a response. The built dialog is stored on the task as backgroundDialog before it is
 * shown, so other task code can reach and close it.
 */
package app.filemanager.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

public final class RemoveBackgroundPrompt implements Runnable {

    public final RemoveBackgroundTimerTask timerTask;

    @Override
    public final void run() {
        // If the reply already arrived, nothing is shown.
        if (timerTask.task.responded == false) {
            RemoveFilesTask task = timerTask.task;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(task.activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.run_in_background);
            dialogBuilder.setMessage(R.string.run_in_background_confirmation);
            dialogBuilder.setPositiveButton(R.string.ok, new RemoveBackgroundOkListener(timerTask));
            dialogBuilder.setNegativeButton(R.string.cancel, RemoveBackgroundCancelListener.instance);
            AlertDialog dialog = dialogBuilder.create();
            timerTask.task.backgroundDialog = dialog;
            timerTask.task.backgroundDialog.show();
        }
    }

    public RemoveBackgroundPrompt(RemoveBackgroundTimerTask timerTask) {
        this.timerTask = timerTask;
    }
}
