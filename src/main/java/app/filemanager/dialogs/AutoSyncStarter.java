/*
 * Starts the auto-sync background service with the modal's selection and destination. The file
 * items are serialized to JSON for the intent, while the file objects go through the
 * StorageSelection singleton, so the service can read both. Any exception is caught and reported,
 * so run never throws to its caller.
 */
package app.filemanager.dialogs;

import android.content.Intent;

import com.google.gson.Gson;
import com.mivinex.syndoclib.ui.utils.AutoSyncService;
import app.sync.upload.StorageSelection;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.util.AppUtils;

public final class AutoSyncStarter implements Runnable {

    public final AutoSyncModal owner;

    @Override
    public final void run() {
        try {
            String fileList = new Gson().toJson(owner.fileItems);
            StorageSelection.getInstance().files = owner.files;
            Intent intent = new Intent(owner.sourceActivity, AutoSyncService.class);
            intent.putExtra("filelist", fileList);
            // The frequency extra carries the dialog's hour count.
            intent.putExtra("frequency", owner.frequency);
            // Destination id, path, account and provider come from the folder chosen in the modal,
            // not from the source files.
            intent.putExtra("destId", owner.currentFolder.remoteId);
            intent.putExtra("destPath", owner.currentFolder.path);
            intent.putExtra("destAccount", owner.targetAccount);
            intent.putExtra("destProvider", owner.targetProvider);
            intent.putExtra("username", owner.userName);
            owner.sourceActivity.startService(intent);
        } catch(Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            AppUtils.reportError("showModal-backup\t", writer, owner.activity);
        }
    }

    public AutoSyncStarter(AutoSyncModal autoSyncModal) {
        this.owner = autoSyncModal;
    }
}
