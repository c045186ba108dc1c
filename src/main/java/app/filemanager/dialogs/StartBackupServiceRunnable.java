package app.filemanager.dialogs;

import android.content.Intent;

import com.mivinex.syndoclib.ui.utils.UploadService;

import app.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

/**
 * Builds the UploadService intent from the destination, account and schedule chosen in the backup
 * dialog.
 */
public final class StartBackupServiceRunnable implements Runnable {
    public final AutoBackupDialog backupDialog;

    public StartBackupServiceRunnable(AutoBackupDialog autoBackupDialog) {
        backupDialog = autoBackupDialog;
    }

    @Override
    public final void run() {
        AutoBackupDialog autoBackupDialog = backupDialog;
        // Fails fast with NullPointerException if constructed with a null dialog, before any
        // intent is built.
        Objects.requireNonNull(autoBackupDialog);
        try {
            Intent uploader = new Intent(autoBackupDialog.hostActivity, UploadService.class);
            uploader.putExtra("urilist", autoBackupDialog.selectedUris);
            uploader.putExtra("destId", autoBackupDialog.currentFolder.remoteId);
            uploader.putExtra("destPath", autoBackupDialog.currentFolder.path);
            uploader.putExtra("destAccount", autoBackupDialog.targetAccount);
            uploader.putExtra("destProvider", autoBackupDialog.selectedAccount);
            uploader.putExtra("frequency", autoBackupDialog.frequency);
            uploader.putExtra("username", autoBackupDialog.username);

            autoBackupDialog.hostActivity.startService(uploader);
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            AppUtils.reportError("showModal-backup\t", writer, autoBackupDialog.activity);
        }
    }
}
