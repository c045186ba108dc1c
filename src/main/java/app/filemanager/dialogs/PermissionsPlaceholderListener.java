/*
 * A single shared listener whose click handler does nothing, so its button keeps only the dialog's
 * default handling.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class PermissionsPlaceholderListener implements DialogInterface.OnClickListener {
    public static final PermissionsPlaceholderListener instance = new PermissionsPlaceholderListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
