package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * No action on click; reuse this instance instead of creating empty listeners.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener instance = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
