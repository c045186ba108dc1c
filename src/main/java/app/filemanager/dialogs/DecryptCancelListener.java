/*
 * Shared no-op handler for the decrypt dialog's cancel button; the dialog's own button handling
 * closes the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class DecryptCancelListener implements DialogInterface.OnClickListener {
    public static final DecryptCancelListener instance = new DecryptCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
