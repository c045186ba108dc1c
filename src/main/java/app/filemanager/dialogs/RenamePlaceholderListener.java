package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Placeholder for the rename dialog's Rename button. It takes no action; RenameShowListener attaches
 * the real handler.
 */
public final class RenamePlaceholderListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final RenamePlaceholderListener instance = new RenamePlaceholderListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
