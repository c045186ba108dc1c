package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class MovePlaceholderListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final MovePlaceholderListener instance = new MovePlaceholderListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
