package app.filemanager.dialogs;

import android.content.DialogInterface;

/**
 * Has no body; the shared instance fills a listener slot that needs no behaviour.
 */
public final class IgnoreClickListener implements DialogInterface.OnClickListener {
    public static final IgnoreClickListener instance = new IgnoreClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
