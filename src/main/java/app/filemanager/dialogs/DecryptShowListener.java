/*
 * Once the decrypt dialog is shown and its positive button exists, this listener attaches a
 * DecryptClickListener holding the host, the button and the dialog. It uses the dialog given at
 * construction, not the one passed to onShow.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class DecryptShowListener implements DialogInterface.OnShowListener {
    public final DecryptDialog host;
    public final AlertDialog dialog;

    public DecryptShowListener(DecryptDialog host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new DecryptClickListener(host, b,dialog));
    }
}
