package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Click handler that ignores its arguments and does nothing; one shared INSTANCE serves every
 * dialog that uses it.
 */
public final class EncryptPlaceholderListener implements DialogInterface.OnClickListener {
    public static final EncryptPlaceholderListener INSTANCE = new EncryptPlaceholderListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
