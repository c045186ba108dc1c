/*
 * Shared no-op handler for the create-folder dialog's cancel button, built once in the static
 * initializer.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class CreateFolderCancelListener implements DialogInterface.OnClickListener {

    public static final CreateFolderCancelListener instance;

    @Override
    public final void onClick(DialogInterface d, int i) {

    }

    static {
        instance = new CreateFolderCancelListener();
    }
}
