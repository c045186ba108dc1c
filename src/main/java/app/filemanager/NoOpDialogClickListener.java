package app.filemanager;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Shared stateless instance for dialog buttons that need no action of their own.
     */
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    public NoOpDialogClickListener() {
    }

    // default noop
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
