package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class NoOpDialogListener3 implements DialogInterface.OnClickListener {
    /**
     * Stateless no-op listener; the one shared INSTANCE serves every dialog that uses it.
     */
    public static final NoOpDialogListener3 INSTANCE = new NoOpDialogListener3();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
