/*
 * Shared no-op handler for the auto-sync dialog's cancel button; the dialog still closes on click.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class AutoSyncCancelListener implements DialogInterface.OnClickListener {

    public static final AutoSyncCancelListener instance = new AutoSyncCancelListener();

    @Override
    public final void onClick(DialogInterface d, int i) {
    }
}
