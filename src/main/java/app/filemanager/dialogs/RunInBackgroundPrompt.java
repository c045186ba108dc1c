package app.filemanager.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

/**
 * Offers to move a pending rename to the background, but only if no response has arrived yet.
 */
public final class RunInBackgroundPrompt implements Runnable {
    public final ProgressTimerTask timerTask;

    public RunInBackgroundPrompt(ProgressTimerTask progressTimerTask) {
        timerTask = progressTimerTask;
    }

    @Override
    public final void run() {
        ProgressTimerTask progressTimerTask = timerTask;
        if (!progressTimerTask.host.responseReceived) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(progressTimerTask.host.activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.run_in_background);
            dialogBuilder.setMessage(R.string.run_in_background_confirmation);
            dialogBuilder.setPositiveButton(R.string.ok, new CancelRunInBackgroundListener(progressTimerTask));
            dialogBuilder.setNegativeButton(R.string.cancel, NoOpDialogListenerE.instance);
            // Kept on the host, and OK closes the rename dialog. Cancel does nothing, so the
            // rename dialog stays open.
            progressTimerTask.host.backgroundDialog = dialogBuilder.create();
            progressTimerTask.host.backgroundDialog.show();
        }
    }
}
