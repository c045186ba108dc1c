/*
 * A single shared listener whose click handler does nothing, so the button it is attached to keeps
 * only the dialog's default handling.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener instance = new CancelDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
