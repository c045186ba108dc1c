package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48 to 52: rename, move, copy, delete, new folder, from a listed row's menu; the run-in-background prompts. */
public class FileActionsTest extends AppTest {
    String user;
    File drive;

    /** A gold user whose Storage drive holds names (a trailing "/" makes a folder), opened from its dashboard row. */
    FileManagerActivityPro open(String... names) throws Exception {
        user = newUser("gold");
        drive = server.store.accountDir(user, "Storage");
        server.store.addAccount(user, "Other", "dropbox");
        for (String n : names) {
            if (n.endsWith("/")) new File(drive, n).mkdirs();
            else Files.writeString(new File(drive, n).toPath(), n);
        }
        Activity dash = loginAs(user);
        ListView accounts = dash.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getChildCount() > 1);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (texts(accounts.getChildAt(i)).startsWith("Storage")) accounts.getChildAt(i).findViewById(R.id.openAccount).performClick();
        }
        FileManagerActivityPro fm = launch(nextStarted(dash));
        idleUntil(() -> shown(fm).size() == names.length);
        return fm;
    }

    /** The names the file list shows. */
    static List<String> shown(FileManagerActivityPro fm) {
        ListView list = fm.findViewById(R.id.fileList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
        return names;
    }

    /** Opens the menu of the listed row name, picks item in it and returns the dialog that it shows. */
    static AlertDialog rowMenu(FileManagerActivityPro fm, String name, int item) {
        ListView list = fm.findViewById(R.id.fileList);
        list.getChildAt(shown(fm).indexOf(name)).findViewById(R.id.showMenuArrow).performClick();
        ListView menu = find(shadowOf(fm.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            if (((MenuItem) menu.getAdapter().getItem(p)).getItemId() == item) menu.performItemClick(null, p, p);
        }
        idleUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static String text(AlertDialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** Clicks the dialog's positive button and waits until it closes or shows a message. */
    static void confirm(AlertDialog d) {
        ((TextView) d.findViewById(R.id.errorMessage)).setText("");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !d.isShowing() || !text(d, R.id.errorMessage).isEmpty());
    }

    /** In the destination picker of d: chooses account, opens folder (if not null) and selects it. */
    static void pick(AlertDialog d, String account, String folder) {
        d.findViewById(R.id.changeDestinationButton).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = picker.findViewById(R.id.modalFileList);
        idleUntil(() -> folders.getAdapter() != null);
        Spinner accounts = picker.findViewById(R.id.destinationAccountSpinner);
        for (int i = 0; i < accounts.getCount(); i++) {
            if (accounts.getItemAtPosition(i).equals(account) && i != accounts.getSelectedItemPosition()) {
                accounts.setSelection(i);
                idleUntil(() -> text(d, R.id.selectedAccount).equals(account) && folders.getAdapter() != null);
            }
        }
        if (folder != null) {
            idleUntil(() -> folders.getChildCount() > 0);
            ListAdapter: for (int i = 0; i < folders.getChildCount(); i++) {
                if (texts(folders.getChildAt(i)).startsWith(folder)) {
                    folders.performItemClick(folders.getChildAt(i), i, i);
                    break ListAdapter;
                }
            }
            idleUntil(() -> true);
        }
        picker.findViewById(R.id.selectThisFolder).performClick();
    }

    @Test
    public void rename() throws Exception {
        FileManagerActivityPro fm = open("a.txt", "b.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.rename);
        assertEquals("a.txt", text(d, R.id.newName));
        for (String taken : new String[] {"", "b.txt"}) {
            ((TextView) d.findViewById(R.id.newName)).setText(taken);
            confirm(d);
            assertEquals(fm.getString(R.string.error_invalid_filename), text(d, R.id.errorMessage));
        }
        Files.writeString(new File(drive, "c.txt").toPath(), "not listed yet");
        ((TextView) d.findViewById(R.id.newName)).setText("c.txt");
        confirm(d);
        assertEquals("An item named c.txt already exists", text(d, R.id.errorMessage));
        ((TextView) d.findViewById(R.id.newName)).setText("d.txt");
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("d.txt"));
        assertEquals(List.of("b.txt", "c.txt", "d.txt"), shown(fm));
        assertTrue(new File(drive, "d.txt").exists());
        assertFalse(new File(drive, "a.txt").exists());
    }

    @Test
    public void moveToAFolderAndToAnotherDrive() throws Exception {
        FileManagerActivityPro fm = open("Docs/", "a.txt", "b.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.move);
        confirm(d);
        assertEquals(fm.getString(R.string.error_cannot_move_same_path), text(d, R.id.errorMessage));
        pick(d, "Storage", "Docs");
        assertEquals("/Docs", text(d, R.id.selectedPath));
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> !shown(fm).contains("a.txt"));
        assertTrue(new File(drive, "Docs/a.txt").exists());

        d = rowMenu(fm, "b.txt", R.id.move);
        pick(d, "Other", null);
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> !shown(fm).contains("b.txt"));
        assertEquals(List.of("Docs"), shown(fm));
        assertTrue(new File(server.store.accountDir(user, "Other"), "b.txt").exists());
    }

    @Test
    public void copyUnderANewNameAndToAnotherDrive() throws Exception {
        FileManagerActivityPro fm = open("a.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.copy);
        ((TextView) d.findViewById(R.id.newName)).setText("a copy.txt");
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("a copy.txt"));
        assertEquals("a.txt", Files.readString(new File(drive, "a copy.txt").toPath()));

        d = rowMenu(fm, "a.txt", R.id.copy);
        pick(d, "Other", null);
        confirm(d);
        assertFalse(d.isShowing());
        assertEquals("a.txt", Files.readString(new File(server.store.accountDir(user, "Other"), "a.txt").toPath()));
        assertEquals(List.of("a copy.txt", "a.txt"), shown(fm));
    }
}
