/*
 * A single shared listener whose click handler does nothing, so a cancel button only closes the
 * dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class EncryptCancelListener implements DialogInterface.OnClickListener {
    public static final EncryptCancelListener instance = new EncryptCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
