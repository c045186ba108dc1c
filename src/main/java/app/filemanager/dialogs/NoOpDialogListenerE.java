package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Used for Cancel in RunInBackgroundPrompt, so the rename dialog stays open.
 */
public final class NoOpDialogListenerE implements DialogInterface.OnClickListener {
    public static final NoOpDialogListenerE instance = new NoOpDialogListenerE();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
