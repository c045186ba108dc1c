/*
 * Dialog button handler that cancels the dialog it is attached to; holding no state, the single
 * INSTANCE can be shared.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
