package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Shared cancel handler that takes no action itself. Closing the prompt is left to the dialog's
 * default behaviour.
 */
public final class CancelClickListener2 implements DialogInterface.OnClickListener {

    public static final CancelClickListener2 instance = new CancelClickListener2();

    @Override
    public final void onClick(final DialogInterface d, final int i) {
    }
}
