/*
 * Once the dialog is shown, replaces the copy dialog's default positive button handler with a
 * CopyClickListener. The button is fetched at that point, and a click then runs the copy handler
 * instead of closing the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class CopyShowListener implements DialogInterface.OnShowListener {

    public final CopyModal owner;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface d) {
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new CopyClickListener(owner,b, dialog));
    }

    public CopyShowListener(CopyModal copyModal, AlertDialog dialog) {
        this.owner = copyModal;
        this.dialog = dialog;
    }
}
