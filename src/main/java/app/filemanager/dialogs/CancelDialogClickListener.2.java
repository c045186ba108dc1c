package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Empty by design; the one shared instance is used wherever a click needs no response.
 */
public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener instance = new CancelDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
