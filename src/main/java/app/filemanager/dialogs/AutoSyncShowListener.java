package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Gives AutoSyncClickListener to the auto-backup dialog's positive button once shown, so a click
 * no longer simply closes the dialog.
 */
public final class AutoSyncShowListener implements DialogInterface.OnShowListener {

    public final AutoSyncModal owner;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface d) {
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new AutoSyncClickListener(owner, b, dialog));
    }

    public AutoSyncShowListener(AutoSyncModal autoSyncModal, AlertDialog dialog) {
        this.owner = autoSyncModal;
        this.dialog = dialog;
    }
}
