package app.dashboard.callbacks;

import android.content.DialogInterface;

/**
 * Holds no state, so the one shared INSTANCE serves any dialog button that needs no action.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing
    }

}
