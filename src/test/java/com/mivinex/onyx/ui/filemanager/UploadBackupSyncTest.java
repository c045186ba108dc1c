package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61 and 70 to 75: uploads, automatic backup and sync. */
public class UploadBackupSyncTest extends AppTest {

    @Test
    public void uploadFiles() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        new File(drive, "Docs").mkdirs();
        Activity dash = loginAs(user);
        ListView accounts = dash.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getChildCount() > 0);
        accounts.getChildAt(0).findViewById(R.id.openAccount).performClick();
        FileManagerActivityPro fm = launch(nextStarted(dash));
        idleUntil(() -> ((ListView) fm.findViewById(R.id.fileList)).getChildCount() > 0);

        File a = new File(fm.getFilesDir(), "a.txt"), b = new File(fm.getFilesDir(), "b.bin");
        Files.writeString(a.toPath(), "alpha");
        Files.write(b.toPath(), new byte[] {1, 2, 3});
        shadowOf(fm).clickMenuItem(R.id.uploadFileMenuItem);
        Intent chooser = shadowOf(fm).getNextStartedActivityForResult().intent;
        System.out.println("CHOOSER " + chooser);
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", uri(fm, a));
        clip.addItem(new ClipData.Item(uri(fm, b)));
        picked.setClipData(clip);
        shadowOf(fm).receiveResult(chooser, Activity.RESULT_OK, picked);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(dialog.getWindow().getDecorView()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> new File(drive, "b.bin").exists() && new File(drive, "a.txt").exists());
        System.out.println("DRIVE " + java.util.Arrays.toString(drive.list()));
        System.out.println("CRASH " + server.store.crashReports);
        System.out.println("FTP " + java.util.Arrays.toString(server.store.ftpHome(user).list()));
        assertEquals("alpha", Files.readString(new File(drive, "a.txt").toPath()));
    }

    private static Uri uri(Activity a, File f) {
        return FileProvider.getUriForFile(a, a.getPackageName() + ".provider", f);
    }
}
