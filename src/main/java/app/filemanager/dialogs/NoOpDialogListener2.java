package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final NoOpDialogListener2 instance = new NoOpDialogListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
