package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Stateless no-op click handler shared through its instance field.
 */
public final class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener2 instance = new CancelDialogClickListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
