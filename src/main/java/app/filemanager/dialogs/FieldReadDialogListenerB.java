package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Dialog click listener that only reads RenameTask's timeout.
 */
public final class FieldReadDialogListenerB implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final FieldReadDialogListenerB instance = new FieldReadDialogListenerB();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int timeout = RenameTask.volleyTimeout;
    }
}
