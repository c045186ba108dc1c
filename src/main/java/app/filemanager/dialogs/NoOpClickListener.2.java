package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Intentionally empty; one shared instance serves every dialog button that needs no action.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
