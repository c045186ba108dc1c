package com.mivinex.onyx.ui.filemanager;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33, 34 and 38: list a folder, go back, jump to a crumb, device storage (Pro file manager opened from a dashboard row). */
public class FileManagerBrowseTest extends AppTest {

    /** Logs user in as the launcher does and opens the dashboard row of account, as a tap does. */
    static ActivityController<FileManagerActivityPro> open(String user, String account) throws Exception {
        ActivityController<FileManagerActivityPro> screen = Robolectric.buildActivity(FileManagerActivityPro.class, row(user, account)).setup();
        settle(() -> screen.get().accounts.size() > 0);
        return screen;
    }

    /** Idles the main looper, screen frames included, until done holds (or 10 s passed). */
    static void settle(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The intent that tapping the dashboard row of account starts. */
    static Intent row(String user, String account) throws Exception {
        DashboardActivityPro dashboard = loginAs(user);
        ListView rows = dashboard.findViewById(R.id.accountsListView);
        settle(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.accountName)).getText().toString().equals(account)) {
                rows.getChildAt(i).findViewById(R.id.openAccount).performClick();
            }
        }
        return nextStarted(dashboard);
    }

    /** A file with content (a folder when content is null) last modified on the given day (and time, "yyyy-MM-dd HH:mm"). */
    static File put(File dir, String name, String content, String day) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        if (content == null) f.mkdirs();
        else Files.writeString(f.toPath(), content);
        f.setLastModified(new SimpleDateFormat(day.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(day).getTime());
        return f;
    }

    /** The names the file list shows, top to bottom. */
    static List<String> shown(FileManagerActivity fm) {
        ListView list = fm.findViewById(R.id.fileList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
        }
        return names;
    }

    /** Waits until the list shows names (in this order), then checks it does. */
    static void awaitShown(FileManagerActivity fm, String... names) {
        settle(() -> shown(fm).equals(List.of(names)));
        assertEquals(List.of(names), shown(fm));
    }

    static List<String> crumbs(FileManagerActivity fm) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView bar = fm.findViewById(R.id.breadcrumbNav);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels.add(((TextView) bar.getChildAt(i).findViewById(R.id.breadcrumbText)).getText().toString());
        }
        return labels;
    }

    /** Taps the row that shows name. */
    static void tap(FileManagerActivity fm, String name) {
        ListView list = fm.findViewById(R.id.fileList);
        int i = shown(fm).indexOf(name);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    @Test
    public void listAFolderOpenItGoBackAndStepBackOnAnError() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "Docs/inner.txt", "in", "2021-02-01");
        File docs = put(drive, "Docs", null, "2021-01-05");
        put(drive, "a.txt", "aaa", "2021-06-01");
        put(drive, "b.txt", "b", "2021-03-01");
        FileManagerActivityPro fm = open(user, "Storage").get();
        // sorted by the date column once the listing arrived (the server sends folders first, then by name)
        awaitShown(fm, "Docs", "b.txt", "a.txt");
        assertEquals(List.of("Home"), crumbs(fm));

        tap(fm, "Docs");
        awaitShown(fm, "inner.txt");
        assertEquals(List.of("Home", "Docs"), crumbs(fm));
        fm.onBackPressed();
        awaitShown(fm, "Docs", "b.txt", "a.txt");
        assertEquals(List.of("Home"), crumbs(fm));

        // the folder went away on the server: its error shows and the screen steps back one crumb
        Files.delete(new File(docs, "inner.txt").toPath());
        Files.delete(docs.toPath());
        tap(fm, "Docs");
        idleUntil(() -> "File not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        awaitShown(fm, "b.txt", "a.txt");
        assertEquals(List.of("Home"), crumbs(fm));

        // Back at the root, and Up, go to the dashboard
        fm.onBackPressed();
        Intent back = nextStarted(fm);
        assertEquals(DashboardActivityPro.class.getName(), back.getComponent().getClassName());
        assertEquals(user, back.getStringExtra("username"));
        fm.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(DashboardActivityPro.class.getName(), nextStarted(fm).getComponent().getClassName());
    }

    @Test
    public void jumpToABreadcrumb() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "Docs/Work/deep.txt", "d", "2021-01-01");
        put(drive, "Docs", null, "2021-01-01");
        put(drive, "top.txt", "t", "2021-01-02");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "Docs", "top.txt");
        tap(fm, "Docs");
        awaitShown(fm, "Work");
        tap(fm, "Work");
        awaitShown(fm, "deep.txt");
        assertEquals(List.of("Home", "Docs", "Work"), crumbs(fm));

        RecyclerView bar = fm.findViewById(R.id.breadcrumbNav);
        bar.getChildAt(1).findViewById(R.id.breadcrumbText).performClick();
        awaitShown(fm, "Work");
        assertEquals(List.of("Home", "Docs"), crumbs(fm));
        bar.getChildAt(0).findViewById(R.id.breadcrumbText).performClick();
        awaitShown(fm, "Docs", "top.txt");
        assertEquals(List.of("Home"), crumbs(fm));
    }

    @Test
    public void browseDeviceStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String user = newUser("gold");
        String trip = "Trip" + System.nanoTime();
        put(Environment.getExternalStorageDirectory(), trip + "/beach.jpg", "jpg", "2021-01-01");
        put(Environment.getExternalStorageDirectory(), trip + "/big.bin", "x".repeat(2048), "2021-01-01");
        put(Environment.getExternalStorageDirectory(), trip + "/mid.bin", "x".repeat(900), "2021-01-01");
        put(Environment.getExternalStorageDirectory(), trip, null, "2000-01-01");
        FileManagerActivityPro fm = open(user, "Phone").get();
        settle(() -> shown(fm).contains(trip));
        assertTrue(shown(fm).contains(trip));
        tap(fm, trip);
        settle(() -> shown(fm).size() == 3);
        // sizes sort by bytes
        fm.findViewById(R.id.fileSize).performClick();
        awaitShown(fm, "beach.jpg", "mid.bin", "big.bin");
        assertEquals(List.of("Home", trip), crumbs(fm));
        // the Home crumb lists the storage root again from the file system, not from the server
        ((RecyclerView) fm.findViewById(R.id.breadcrumbNav)).getChildAt(0).findViewById(R.id.breadcrumbText).performClick();
        settle(() -> shown(fm).contains(trip));
        assertTrue(shown(fm).contains(trip));
        assertEquals(List.of("Home"), crumbs(fm));
        // Back from a subfolder lists the local parent too
        tap(fm, trip);
        settle(() -> shown(fm).size() == 3);
        fm.onBackPressed();
        settle(() -> shown(fm).contains(trip));
        assertTrue(shown(fm).contains(trip));
        assertEquals(List.of("Home"), crumbs(fm));
    }
}
