package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * It is stateless, so one shared instance serves every dialog.
 */
public final class NoOpDialogListenerC implements DialogInterface.OnClickListener {
    public static final NoOpDialogListenerC instance = new NoOpDialogListenerC();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
