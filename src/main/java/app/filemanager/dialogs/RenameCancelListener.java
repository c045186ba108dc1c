package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Cancel of the rename dialog. It takes no action; the dialog closes by itself.
 */
public final class RenameCancelListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final RenameCancelListener instance = new RenameCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
