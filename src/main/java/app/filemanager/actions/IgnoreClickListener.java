/*
 * Dialog button listener with no action of its own. The AlertDialog closes on the press, so one
 * shared instance is enough.
 */
package app.filemanager.actions;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener {

    public static final IgnoreClickListener instance = new IgnoreClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /* Taking no action. Simply acknowledges the AlertDialog */
    }
}
