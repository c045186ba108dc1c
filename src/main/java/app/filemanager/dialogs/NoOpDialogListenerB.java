package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * It is stateless, so one shared instance serves every dialog.
 */
public final class NoOpDialogListenerB implements DialogInterface.OnClickListener {
    public static final NoOpDialogListenerB instance = new NoOpDialogListenerB();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
