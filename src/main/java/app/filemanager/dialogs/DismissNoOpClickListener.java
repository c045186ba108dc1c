package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Shared empty handler. The dialog's default click behaviour still dismisses it.
 */
public final class DismissNoOpClickListener implements DialogInterface.OnClickListener {

    public static final DismissNoOpClickListener instance;

    @Override
    public final void onClick(DialogInterface d, int i) {

    }

    static {
        instance = new DismissNoOpClickListener();
    }
}
