/*
 * Runnable that asks whether to leave a rename running in the background. It does nothing if the
 * rename task has already had a response, so a late run cannot open a prompt for a finished
 * request. Otherwise it builds the prompt, stores it in the task's backgroundDialog and shows it.
 * OK goes to RenameBackgroundOkListener and cancel to a shared listener.
 */
package app.filemanager.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

public final class RenameBackgroundPrompt implements Runnable {
    public final RenameBackgroundTimerTask timerTask;

    public RenameBackgroundPrompt(RenameBackgroundTimerTask progressTimerTask) {
        timerTask = progressTimerTask;
    }

    @Override
    public final void run() {
        RenameBackgroundTimerTask progressTimerTask = timerTask;
        if (!progressTimerTask.host.responseReceived) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(progressTimerTask.host.activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.run_in_background);
            dialogBuilder.setMessage(R.string.run_in_background_confirmation);
            dialogBuilder.setPositiveButton(R.string.ok, new RenameBackgroundOkListener(progressTimerTask));
            dialogBuilder.setNegativeButton(R.string.cancel, RenameBackgroundCancelListener.instance);
            progressTimerTask.host.backgroundDialog = dialogBuilder.create();
            progressTimerTask.host.backgroundDialog.show();
        }
    }
}
