package app.filemanager.dialogs;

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
            b.b.c.g_2.a_2 dialogBuilder = new b.b.c.g_2.a_2(progressTimerTask.host.activity, R.style.CustomAlertDialogLight);
            dialogBuilder.f(R.string.run_in_background);
            dialogBuilder.b(R.string.run_in_background_confirmation);
            dialogBuilder.e(R.string.ok, new CancelRunInBackgroundListener(progressTimerTask));
            dialogBuilder.c(R.string.cancel, NoOpDialogListenerE.instance);
            // Kept on the host, and OK closes the rename dialog. Cancel does nothing, so the
            // rename dialog stays open.
            progressTimerTask.host.backgroundDialog = dialogBuilder.a();
            progressTimerTask.host.backgroundDialog.show();
        }
    }
}
