/*
 * Links the auto-backup dialog's show event to its real confirm action. The dialog is built with a
 * no-op positive button. Once the dialog is shown, this listener fetches that button and attaches
 * the confirm handler, so a press no longer closes the dialog by default.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

/**
 * Runs on show and replaces the positive button's click handler with AutoBackupClickListener, passing it
 * the button and the dialog.
 */
public final class BackupDialogShowListener implements DialogInterface.OnShowListener {
    public final AutoBackupDialog backupDialog;
    public final AlertDialog dialog;

    public BackupDialogShowListener(AutoBackupDialog autoBackupDialog, AlertDialog ad) {
        backupDialog = autoBackupDialog;
        dialog = ad;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AutoBackupDialog autoBackupDialog = backupDialog;
        AlertDialog ad = dialog;
        Objects.requireNonNull(autoBackupDialog);
        // getButton only returns the button after the dialog is shown, which is why this runs in
        // onShow rather than in showBackupModal.
        Button positiveButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new AutoBackupClickListener(autoBackupDialog, positiveButton, ad));
    }
}
