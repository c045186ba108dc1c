/*
 * Negative-button handler for the remove dialog. It clears the activity's file selection and
 * leaves closing the dialog to the builder button's usual dismiss.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class RemoveCancelListener implements DialogInterface.OnClickListener {
    public final RemoveFilesTask host;

    public RemoveCancelListener(RemoveFilesTask host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.activity.clearSelection();
    }
}
