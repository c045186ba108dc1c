package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * It is stateless, so one shared instance serves every dialog.
 */
public final class NoOpDialogListenerD implements DialogInterface.OnClickListener {
    public static final NoOpDialogListenerD instance = new NoOpDialogListenerD();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
