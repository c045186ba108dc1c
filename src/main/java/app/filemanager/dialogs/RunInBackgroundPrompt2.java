package app.filemanager.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

/**
 * Offers to run the removal in the background while the server has not yet answered.
 */
public final class RunInBackgroundPrompt2 implements Runnable {

    public final DelayedPostTask owner;

    @Override
    public final void run() {
        DelayedPostTask owner = this.owner;
        // Skipped once a response has arrived, so a quick removal never shows the prompt.
        if (owner.task.responded == false) {
            RemoveFilesTask task = owner.task;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(task.activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.run_in_background);
            dialogBuilder.setMessage(R.string.run_in_background_confirmation);
            dialogBuilder.setPositiveButton(R.string.ok, new DismissClickListener(owner));
            dialogBuilder.setNegativeButton(R.string.cancel, CancelClickListener2.instance);
            AlertDialog dialog = dialogBuilder.create();
            // Kept on the task so the prompt can still be reached after it is shown.
            owner.task.pendingDialog = dialog;
            owner.task.pendingDialog.show();
        }
    }

    public RunInBackgroundPrompt2(DelayedPostTask delayedRemoveTask) {
        this.owner = delayedRemoveTask;
    }
}
