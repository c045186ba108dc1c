/*
 * A dialog click listener that does nothing. NO_OP and instance refer to one shared object, so
 * callers never need a new one.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener NO_OP = new NoOpClickListener();
    public static final NoOpClickListener instance = NO_OP;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
