package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Used for Cancel in RenameBackgroundPrompt, so the rename dialog stays open.
 */
public final class RenameBackgroundCancelListener implements DialogInterface.OnClickListener {
    public static final RenameBackgroundCancelListener instance = new RenameBackgroundCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
