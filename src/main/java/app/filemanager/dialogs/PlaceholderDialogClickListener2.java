package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Shared no-op dialog click handler; reuse instance instead of allocating.
 */
public final class PlaceholderDialogClickListener2 implements DialogInterface.OnClickListener {
    public static final PlaceholderDialogClickListener2 instance = new PlaceholderDialogClickListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
