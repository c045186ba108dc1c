/*
 * Dialog button listener that takes no action. The press alone dismisses the AlertDialog, so a
 * single shared instance is reused.
 */
package app.filemanager.actions;

import android.content.DialogInterface;

public final class SkipClickListener implements DialogInterface.OnClickListener {

    public static final SkipClickListener instance = new SkipClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /* Taking no action. Simply acknowledges the AlertDialog */
    }
}
