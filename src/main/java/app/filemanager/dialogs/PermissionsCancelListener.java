/*
 * A no-op listener for the permissions dialog's negative button; its one stateless static instance
 * is shared.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class PermissionsCancelListener implements DialogInterface.OnClickListener {
    public static final PermissionsCancelListener instance = new PermissionsCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
