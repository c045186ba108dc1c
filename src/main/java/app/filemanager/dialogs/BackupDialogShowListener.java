package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import java.util.Objects;

/**
 * Runs on show and replaces the c(-1) button's click handler with RenameClickListener, passing it
 * the button and the dialog.
 */
public final class BackupDialogShowListener implements DialogInterface.OnShowListener {
    public final AutoBackupDialog backupDialog;
    public final b.b.c.g_2 dialog;

    public BackupDialogShowListener(AutoBackupDialog autoBackupDialog, b.b.c.g_2 ad) {
        backupDialog = autoBackupDialog;
        dialog = ad;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AutoBackupDialog autoBackupDialog = backupDialog;
        b.b.c.g_2 ad = dialog;
        Objects.requireNonNull(autoBackupDialog);
        Button positiveButton = ad.c(-1);
        positiveButton.setOnClickListener(new RenameClickListener(autoBackupDialog, positiveButton, ad));
    }
}
