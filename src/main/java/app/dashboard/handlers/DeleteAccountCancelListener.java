/*
 * Has no fields, so one instance can be shared by every dialog whose button needs no action of its
 * own.
 */
package app.dashboard.handlers;

import android.content.DialogInterface;

/**
 * Dialog button handler with no effect.
 */
public final class DeleteAccountCancelListener implements DialogInterface.OnClickListener {
    /**
     * Eager singleton; callers pass INSTANCE instead of creating new objects.
     */
    public static final DeleteAccountCancelListener INSTANCE = new DeleteAccountCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing
    }
}
