/*
 * Click handler that ignores the dialog and the pressed button, so a click on it does nothing; all
 * users share the single INSTANCE.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;

public final class AddUserCancelListener implements DialogInterface.OnClickListener {
    public static final AddUserCancelListener INSTANCE = new AddUserCancelListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
