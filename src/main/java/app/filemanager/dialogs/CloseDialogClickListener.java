/*
 * A dialog button listener that does nothing; its one stateless static instance can be shared.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    public static final CloseDialogClickListener instance = new CloseDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
