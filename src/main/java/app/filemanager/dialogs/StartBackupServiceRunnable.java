/*
 * Starts the upload service with the auto-backup settings held by an AutoBackupDialog. Every extra
 * is read from that dialog when run() executes, so destination changes made before then are
 * included. Failures while building the intent or starting the service are reported rather than
 * thrown.
 */
package app.filemanager.dialogs;

import android.content.Intent;

import com.mivinex.syndoclib.ui.utils.UploadService;

import app.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public final class StartBackupServiceRunnable implements Runnable {
    public final AutoBackupDialog backupDialog;

    public StartBackupServiceRunnable(AutoBackupDialog autoBackupDialog) {
        backupDialog = autoBackupDialog;
    }

    @Override
    public final void run() {
        AutoBackupDialog autoBackupDialog = backupDialog;
        Objects.requireNonNull(autoBackupDialog);
        try {
            // hostActivity, not the dialog's file-manager activity, is the context that starts the
            // service.
            Intent intent = new Intent(autoBackupDialog.hostActivity, UploadService.class);
            intent.putExtra("urilist", autoBackupDialog.selectedUris);
            // currentFolder must already be set, as showBackupModal does; otherwise this throws
            // and the error is reported below.
            intent.putExtra("destId", autoBackupDialog.currentFolder.remoteId);
            intent.putExtra("destPath", autoBackupDialog.currentFolder.path);
            intent.putExtra("destAccount", autoBackupDialog.targetAccount);
            intent.putExtra("destProvider", autoBackupDialog.targetProvider);
            intent.putExtra("frequency", autoBackupDialog.frequency);
            intent.putExtra("username", autoBackupDialog.username);

            autoBackupDialog.hostActivity.startService(intent);
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            AppUtils.reportError("showModal-backup\t", writer, autoBackupDialog.activity);
        }
    }
}
