/*
 * Once the compress dialog is shown, AlertDialog has created its positive button; this listener
 * then sets a CompressClickListener on it, passing the host and that button.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class CompressShowListener implements DialogInterface.OnShowListener {
    public final CompressModal host;

    public CompressShowListener(CompressModal host) {
        this.host = host;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Button b = host.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new CompressClickListener(host, b));
    }
}
