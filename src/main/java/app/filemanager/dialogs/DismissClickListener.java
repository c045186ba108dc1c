package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * OK on the background prompt. It closes the prompt and also the removal dialog if that is still
 * showing.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final DelayedPostTask owner;

    @Override
    public final void onClick(DialogInterface d, int i) {
        DelayedPostTask owner = this.owner;
        d.dismiss();
        RemoveFilesTask task = owner.task;
        if (task.removeDialog.isShowing()) {
            task.removeDialog.dismiss();
        }
    }

    public DismissClickListener(DelayedPostTask owner) {
        this.owner = owner;
    }
}
