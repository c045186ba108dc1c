/*
 * Shared no-op handler for the compress dialog's cancel button. The dialog's own button handling
 * closes the dialog after this returns, so nothing more is needed.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CompressCancelListener implements DialogInterface.OnClickListener {
    public static final CompressCancelListener instance = new CompressCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
