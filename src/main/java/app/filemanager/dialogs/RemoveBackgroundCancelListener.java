/*
 * Shared no-op handler for the cancel button of the run-in-background prompt; only the prompt
 * closes.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class RemoveBackgroundCancelListener implements DialogInterface.OnClickListener {

    public static final RemoveBackgroundCancelListener instance = new RemoveBackgroundCancelListener();

    @Override
    public final void onClick(final DialogInterface d, final int i) {
    }
}
