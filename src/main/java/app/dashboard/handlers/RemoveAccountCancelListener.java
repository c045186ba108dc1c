/*
 * Stateless, so its one shared instance can serve any dialog button that should do nothing when
 * pressed.
 */
package app.dashboard.handlers;

import android.content.DialogInterface;

/**
 * Dialog button handler with no effect.
 */
public final class RemoveAccountCancelListener implements DialogInterface.OnClickListener {
    /**
     * Eagerly created singleton; reuse it instead of constructing new listeners.
     */
    public static final RemoveAccountCancelListener INSTANCE = new RemoveAccountCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing
    }
}
