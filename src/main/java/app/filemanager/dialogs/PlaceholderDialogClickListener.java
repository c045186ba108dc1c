package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Stateless no-op handler shared through its single instance.
 */
public final class PlaceholderDialogClickListener implements DialogInterface.OnClickListener {
    public static final PlaceholderDialogClickListener instance = new PlaceholderDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
