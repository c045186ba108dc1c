/*
 * Does nothing when clicked; it holds no state, so the single INSTANCE serves every dialog that
 * needs an inert choice.
 */
package app.dashboard.callbacks;

import android.content.DialogInterface;

public final class RemoveDeviceCancelListener implements DialogInterface.OnClickListener {

    public static final RemoveDeviceCancelListener INSTANCE = new RemoveDeviceCancelListener();

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing
    }

}
