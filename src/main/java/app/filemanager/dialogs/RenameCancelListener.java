package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Dialog click listener that only reads RenameTask's timeout.
 */
public final class RenameCancelListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final RenameCancelListener instance = new RenameCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int timeout = RenameTask.volleyTimeout;
    }
}
