/*
 * Shared no-op handler for the move dialog's cancel button; the dialog's own button handling
 * closes the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class MoveCancelListener implements DialogInterface.OnClickListener {
    public static final MoveCancelListener instance = new MoveCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
