package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Pair;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import backend.BackendServer;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;
import com.mivinex.syndoclib.ui.utils.AutoSyncService;
import com.mivinex.syndoclib.ui.utils.UploadService;

import app.sync.upload.FtpSyncReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61 and 70 to 75: upload picked files; automatic backup and two-way sync of Download, also after the task is swiped away. */
public class UploadBackupSyncTest extends AppTest {
    private static final Path SDCARD = Paths.get("sdcard");
    private File downloads;

    @Before
    public void linkSdcard() throws Exception {
        // the device's part: the external storage (with its public folders) is one place, linked from "/sdcard" where
        // the app runs; all-files access is granted
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        ShadowEnvironment.addExternalDir("storage");
        Files.deleteIfExists(SDCARD);
        Files.createSymbolicLink(SDCARD, downloads.getParentFile().toPath());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void unlinkSdcard() throws Exception {
        Files.deleteIfExists(SDCARD);
    }

    private static String read(File f) {
        try {
            return f.exists() ? Files.readString(f.toPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void confirmLatestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks files in the system chooser (the device hands back their content URIs) and confirms the upload dialog. */
    private static void upload(FileManagerActivity fm, String... namesAndTexts) throws Exception {
        upload(fm, null, namesAndTexts);
    }

    /** The same, picked first: files of another provider. */
    private static void upload(FileManagerActivity fm, ClipData picked, String... namesAndTexts) throws Exception {
        shadowOf(fm).clickMenuItem(R.id.uploadFileMenuItem);
        Intent chooser = shadowOf(fm).getNextStartedActivityForResult().intent;
        // the same start in the list of all starts, where a later login would take it for its screen
        shadowOf(fm).getNextStartedActivity();
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            File f = new File(fm.getFilesDir(), namesAndTexts[i]);
            Files.writeString(f.toPath(), namesAndTexts[i + 1]);
            Uri uri = FileProvider.getUriForFile(fm, fm.getPackageName() + ".provider", f);
            if (picked == null) picked = ClipData.newRawUri("", uri);
            else picked.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(fm).receiveResult(chooser, Activity.RESULT_OK, result);
        confirmLatestDialog();
    }

    /** Picks a frequency in the backup or sync dialog of menuItem and confirms the next dialog; returns the service it starts (none for "no"). */
    private static Intent schedule(FileManagerActivity fm, int menuItem, int frequency) {
        shadowOf(fm).clickMenuItem(menuItem);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(frequency)).performClick();
        if (frequency == R.id.no) return null;
        confirmLatestDialog();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The device's part of the queued downloads: fetches each with its headers only and stores it where it asked. */
    private static void deliverDownloads() throws Exception {
        DownloadManager dm = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        try (Cursor queued = dm.query(new DownloadManager.Query())) {
            while (queued.moveToNext()) {
                long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(id));
                CookieHandler app = CookieHandler.getDefault();
                CookieHandler.setDefault(null);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                    for (Pair<String, String> header : request.getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
                    Files.write(Paths.get(request.getDestination().getPath()), connection.getInputStream().readAllBytes());
                } finally {
                    CookieHandler.setDefault(app);
                }
            }
        }
    }

    @Test
    public void uploadFilesPickedInTheChooser() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "D", null, "2021-01-01");
        FileManagerActivityPro pro = open(user, "Storage").get();
        awaitShown(pro, "D");
        tap(pro, "D");
        awaitShown(pro);
        upload(pro, "a.txt", "alpha", "b.txt", "beta");
        idleUntil(() -> "alpha".equals(read(new File(drive, "D/a.txt"))) && "beta".equals(read(new File(drive, "D/b.txt"))));
        assertEquals("alpha", read(new File(drive, "D/a.txt")));
        assertEquals("beta", read(new File(drive, "D/b.txt")));

        // the base file manager, opened with the same row extras, uploads the same way
        FileManagerActivity base = Robolectric.buildActivity(FileManagerActivity.class, new Intent(pro.getIntent()).setClass(pro, FileManagerActivity.class)).setup().get();
        settle(() -> base.accounts.size() > 0);
        upload(base, "c.txt", "gamma");
        idleUntil(() -> "gamma".equals(read(new File(drive, "c.txt"))) && "Upload done.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("gamma", read(new File(drive, "c.txt")));
        assertEquals("Upload done.", ShadowToast.getTextOfLatestToast());

        // with overwrite off, a file of a name the folder holds is refused: the server's error is shown
        server.store.user(user).prefs.put("overwrite_file", "false");
        upload(base, "c.txt", "gamma 2");
        idleUntil(() -> "An item with that name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("An item with that name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("gamma", read(new File(drive, "c.txt")));

        // an S3 drive's root holds buckets only: an upload there is refused
        server.store.addAccount(user, "s3@example.com", "s3drive");
        FileManagerActivityPro s3 = open(user, "s3@example.com").get();
        upload(s3, "d.txt", "delta");
        assertEquals(s3.getString(R.string.upload_s3drive_root_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorMessage)).getText().toString());
    }

    /** A document provider that names its files in the app's files folder but gives no size column, as some do. */
    public static class NoSizeProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void uploadGoesOnPastAPickedFileThatHasNoSize() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        FileManagerActivityPro fm = open(user, "Storage").get();
        Robolectric.setupContentProvider(NoSizeProvider.class, "nosize");
        Files.writeString(new File(fm.getFilesDir(), "n.txt").toPath(), "no size");
        upload(fm, ClipData.newRawUri("", Uri.parse("content://nosize/n.txt")), "e.txt", "epsilon");
        idleUntil(() -> "epsilon".equals(read(new File(drive, "e.txt"))));
        assertEquals("epsilon", read(new File(drive, "e.txt")));
    }

    /** Sets up a backup of Download (a file and a zipped folder) every 24 hours into the Storage root; the first run has uploaded. */
    private ServiceController<UploadService> startBackup(File drive, FileManagerActivityPro fm) throws Exception {
        put(downloads, "a.txt", "alpha", "2021-01-01");
        put(downloads, "Photos/p.jpg", "jpg", "2021-01-01");
        Intent backup = schedule(fm, R.id.backup, R.id.twentyfour);
        assertEquals(24, backup.getIntExtra("frequency", 0));
        assertEquals("Storage", backup.getStringExtra("destAccount"));
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, backup).create().startCommand(0, 1);
        idleUntil(() -> "alpha".equals(read(new File(drive, "a.txt"))) && new File(drive, "Photos.zip").exists());
        assertEquals("alpha", read(new File(drive, "a.txt")));
        assertTrue(new File(drive, "Photos.zip").exists());
        return service;
    }

    @Test
    public void setUpAutomaticBackupThatRepeatsAtItsFrequencyUntilTurnedOff() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        FileManagerActivityPro fm = open(user, "Storage").get();
        startBackup(drive, fm);

        // one period later the backup runs again and uploads the changed file
        Files.writeString(new File(downloads, "a.txt").toPath(), "alpha 2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        idleUntil(() -> "alpha 2".equals(read(new File(drive, "a.txt"))));
        assertEquals("alpha 2", read(new File(drive, "a.txt")));

        // a sticky restart after the process died brings no intent: nothing is known to upload, so the service stops
        UploadService restarted = Robolectric.buildService(UploadService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        schedule(fm, R.id.backup, R.id.no);
        assertEquals(UploadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backupGoesOnAfterTheTaskIsSwipedAway() throws Exception {
        // into a folder whose name is one letter long, before and after the swipe
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "A", null, "2021-01-01");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "A");
        tap(fm, "A");
        awaitShown(fm);
        ServiceController<UploadService> service = startBackup(new File(drive, "A"), fm);
        new File(drive, "A/a.txt").delete();
        // the system's part: the app's task is swiped away while the service runs
        service.get().onTaskRemoved(new Intent());
        idleUntil(() -> "alpha".equals(read(new File(drive, "A/a.txt"))));
        assertEquals("alpha", read(new File(drive, "A/a.txt")));
    }

    /** Local Download and the Storage root before a sync: one file on each side only, one newer here, one newer on the drive (in the afternoon). */
    private FileManagerActivityPro syncScreen(String user, File drive) throws Exception {
        put(drive, "fresh.txt", "from the drive", "2021-01-01");
        put(drive, "both.txt", "drive copy", "2021-06-01 15:30");
        put(downloads, "both.txt", "old copy", "2021-06-01 10:00");
        put(drive, "edited.txt", "old drive copy", "2021-01-01");
        Files.writeString(new File(downloads, "edited.txt").toPath(), "edited here");
        Files.writeString(new File(downloads, "new.txt").toPath(), "made here");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "edited.txt", "fresh.txt", "both.txt");
        // the session holds one more cookie, set before its id
        CookieStore cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
        List<HttpCookie> session = new ArrayList<>(cookies.getCookies());
        cookies.removeAll();
        cookies.add(URI.create(BackendServer.BASE), new HttpCookie("lang", "en"));
        for (HttpCookie cookie : session) cookies.add(URI.create(BackendServer.BASE), cookie);
        return fm;
    }

    /** Starts the sync service as set up and waits for its first pass (two files up, two downloads queued). */
    private static ServiceController<AutoSyncService> startSync(Intent sync, File drive) {
        ServiceController<AutoSyncService> service = Robolectric.buildService(AutoSyncService.class, sync).create().startCommand(0, 1);
        ShadowDownloadManager dm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        idleUntil(() -> "made here".equals(read(new File(drive, "new.txt"))) && "edited here".equals(read(new File(drive, "edited.txt"))) && dm.getRequestCount() == 2);
        return service;
    }

    @Test
    public void setUpAutomaticSyncOfDownloadBothWaysUntilTurnedOff() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        FileManagerActivityPro fm = syncScreen(user, drive);
        Intent sync = schedule(fm, R.id.sync, R.id.six);
        assertEquals(6, sync.getIntExtra("frequency", 0));
        startSync(sync, drive);
        deliverDownloads();
        assertEquals("from the drive", read(new File(downloads, "fresh.txt")));
        assertEquals("drive copy", read(new File(downloads, "both.txt")));
        assertEquals("made here", read(new File(drive, "new.txt")));
        assertEquals("edited here", read(new File(drive, "edited.txt")));

        schedule(fm, R.id.sync, R.id.no);
        assertEquals(AutoSyncService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void syncGoesOnAfterTheTaskIsSwipedAway() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        ServiceController<AutoSyncService> service = startSync(schedule(syncScreen(user, drive), R.id.sync, R.id.six), drive);
        new File(drive, "new.txt").delete();
        Files.writeString(new File(downloads, "edited.txt").toPath(), "edited again");
        // the system's part: the app's task is swiped away while the service runs
        service.get().onTaskRemoved(new Intent());
        ShadowDownloadManager dm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        idleUntil(() -> "made here".equals(read(new File(drive, "new.txt"))) && "edited again".equals(read(new File(drive, "edited.txt"))) && dm.getRequestCount() == 4);
        assertEquals("made here", read(new File(drive, "new.txt")));
        assertEquals("edited again", read(new File(drive, "edited.txt")));
        deliverDownloads();
        assertEquals("from the drive", read(new File(downloads, "fresh.txt")));
    }

    @Test
    public void syncWithNoDestinationPathSyncsTheDriveRootAlsoInTheReceiver() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        Intent sync = schedule(syncScreen(user, drive), R.id.sync, R.id.six);
        sync.removeExtra("destPath");
        startSync(sync, drive);
        deliverDownloads();
        assertEquals("from the drive", read(new File(downloads, "fresh.txt")));
        new File(drive, "new.txt").delete();
        // the receiver, sent the same extras
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(sync).setClass(RuntimeEnvironment.getApplication(), FtpSyncReceiver.class));
        idleUntil(() -> "made here".equals(read(new File(drive, "new.txt"))));
        assertEquals("made here", read(new File(drive, "new.txt")));
    }
}
