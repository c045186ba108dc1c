/*
 * Shared handler that does nothing when clicked, so the decrypt dialog's positive button as built
 * only closes the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class DecryptPlaceholderListener implements DialogInterface.OnClickListener {
    public static final DecryptPlaceholderListener instance = new DecryptPlaceholderListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
