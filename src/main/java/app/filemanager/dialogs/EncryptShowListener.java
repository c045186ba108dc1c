/*
 * Once the dialog is shown, installs an EncryptClickListener on the encrypt dialog's positive
 * button. This replaces the default handler, so a click validates and sends instead of closing the
 * dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class EncryptShowListener implements DialogInterface.OnShowListener {

    public final EncryptModal owner;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface d) {
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new EncryptClickListener(owner,b, dialog));
    }

    public EncryptShowListener(EncryptModal encryptModal, AlertDialog dialog) {
        this.owner = encryptModal;
        this.dialog = dialog;
    }
}
