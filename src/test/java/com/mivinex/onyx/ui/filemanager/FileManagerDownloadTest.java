/*
 * Robolectric tests of downloads from the file manager, and of the open, share and details actions
 * that go through a download. rowAction picks an item from a row's popup menu. deliver then plays
 * the system download manager's part for the request that fm.pendingDownloadId names: it fetches
 * the URL, writes the file and broadcasts the completion the screen waits for. A test therefore
 * calls rowAction or tap, then deliver, then checks the started intent or the fetched body. The
 * last test uses the base file manager with a silver role, where share is gated.
 */
package com.mivinex.onyx.ui.filemanager;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.widget.ListView;
import android.view.MenuItem;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43, 44, 45 and 60: download a file or the selection as a zip, open, share, details. */
public class FileManagerDownloadTest extends AppTest {

    /** Picks action from the row menu of name (the arrow at the row's end); only shown items can be picked. */
    static void rowAction(FileManagerActivity fm, String name, int action) {
        ListView list = fm.findViewById(R.id.fileList);
        list.getChildAt(shown(fm).indexOf(name)).findViewById(R.id.showMenuArrow).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Stays -1 when no menu item has the id, so the assertion below reports an action that is
        // not offered.
        int picked = -1;
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            if (((MenuItem) menu.getAdapter().getItem(p)).getItemId() == action) picked = p;
        }
        assertTrue("not offered", picked >= 0);
        menu.performItemClick(null, picked, picked);
        // The condition is already true, so settle skips its loop and idles the main looper once
        // for 20 ms to run the click's work.
        settle(() -> true);
    }

    /**
     * Does the device's part of the download the app queued last: checks that it carries the login
     * cookie, fetches its URL with the request's headers only, stores the body where the request
     * asked and broadcasts the completion. Returns the body.
     */
    static byte[] deliver(FileManagerActivity fm) throws Exception {
        ShadowDownloadManager downloads = shadowOf(fm.getSystemService(DownloadManager.class));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(fm.pendingDownloadId));
        // The request must carry the first cookie of the default CookieManager, which is the login
        // cookie.
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie",
                ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().get(0).toString())));
        CookieHandler app = CookieHandler.getDefault();
        // Removing the default handler keeps the connection from adding the store's cookies, so
        // the fetch succeeds only if the request's own headers carry the session.
        CookieHandler.setDefault(null);
        byte[] body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
            body = connection.getInputStream().readAllBytes();
        } finally {
            // Restored in finally, so a failed fetch does not leave later code without the app's
            // cookie handler.
            CookieHandler.setDefault(app);
        }
        File destination = new File(request.getDestination().getPath());
        destination.getParentFile().mkdirs();
        Files.write(destination.toPath(), body);
        // The completion broadcast carries the same id the screen queued, so its receiver can
        // match it.
        fm.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, fm.pendingDownloadId));
        settle(() -> true);
        return body;
    }

    @Test
    public void downloadAFileAndTheSelectionAsZip() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "a.txt", "alpha", "2021-01-01");
        // The second name contains an ampersand, a hash and a space, characters with meaning in
        // URLs, so it checks that such names reach the server intact.
        put(drive, "Q&A #b.txt", "beta", "2021-01-02");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "a.txt", "Q&A #b.txt");
        rowAction(fm, "Q&A #b.txt", R.id.download);
        assertEquals("beta", new String(deliver(fm)));
        // A plain download opens nothing afterwards.
        assertNull(shadowOf(fm).getNextStartedActivity());

        ListView list = fm.findViewById(R.id.fileList);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        assertEquals(2, fm.selectedFiles.size());
        // Calls the action handler directly with the action mode's menu item, rather than clicking
        // it.
        fm.handleActionItem(fm.actionMode.getMenu().findItem(R.id.downloadAsZip));
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(deliver(fm)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName() + "=" + new String(zip.readAllBytes()));
        }
        // The zip holds one entry per selected file, in listing order, each with its content.
        assertEquals(List.of("a.txt=alpha", "Q&A #b.txt=beta"), entries);
    }

    @Test
    public void openShareAndDetailsOfAFile() throws Exception {
        String user = newUser("gold");
        put(server.store.accountDir(user, "Storage"), "notes.txt", "my notes", "2021-01-01");
        ActivityController<FileManagerActivityPro> screen = open(user, "Storage");
        FileManagerActivityPro fm = screen.get();
        awaitShown(fm, "notes.txt");
        // Tapping a file downloads it first; the viewer intent is only started once deliver
        // completes it.
        tap(fm, "notes.txt");
        deliver(fm);
        Intent view = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("my notes", new String(fm.getContentResolver().openInputStream(view.getData()).readAllBytes()));

        rowAction(fm, "notes.txt", R.id.share);
        deliver(fm);
        Intent share = shadowOf(fm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("notes.txt", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("my notes", new String(fm.getContentResolver().openInputStream(stream).readAllBytes()));

        rowAction(fm, "notes.txt", R.id.details);
        String details = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // "8 B" is the byte length of "my notes".
        assertTrue(details, details.contains("notes.txt") && details.contains("Storage") && details.contains("8 B") && details.contains("/notes.txt"));

        // the screen goes while a file is still downloading: its receiver goes with it
        tap(fm, "notes.txt");
        // The activity is destroyed while the tapped file's download is still pending; deliver
        // then completes it.
        screen.pause().stop().destroy();
        deliver(fm);
        assertNull(shadowOf(fm).getNextStartedActivity());
    }

    @Test
    public void silverMeetsTheUpgradePromptForShareInTheBaseApp() throws Exception {
        String user = newUser("gold");
        put(server.store.accountDir(user, "Storage"), "notes.txt", "my notes", "2021-01-01");
        // The dashboard row's intent is sent to the base FileManagerActivity, with the role extra
        // set to silver below.
        Intent row = row(user, "Storage").setClass(RuntimeEnvironment.getApplication(), FileManagerActivity.class);
        FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, row.putExtra("role", "silver")).setup().get();
        awaitShown(fm, "notes.txt");
        rowAction(fm, "notes.txt", R.id.share);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(fm.getString(R.string.feature_in_mivinex_pro)));
        // The prompt shows instead of a download, so no download id was recorded.
        assertEquals(-1, fm.pendingDownloadId);
    }
}
