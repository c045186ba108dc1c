package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Shared handler that does nothing. The dialog still closes by default.
 */
public final class NoOpClickListener2 implements DialogInterface.OnClickListener {

    public static final NoOpClickListener2 instance = new NoOpClickListener2();

    @Override
    public final void onClick(DialogInterface d, int i) {
    }
}
