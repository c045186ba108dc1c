package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * It is stateless, so one shared instance serves every dialog.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
