/*
 * Robolectric tests of the Pro file manager's per-file actions, each driven from a row's popup
 * menu or from the multi-select action mode. Each test seeds files in a new user's drive on the
 * test server and opens the file manager with the extras a dashboard row would set. It then fills
 * the dialog the action shows and confirms it. The helpers chain as open, then act, then set and
 * confirm: act returns the dialog, and confirm clears its error field first so that a wait can
 * tell a new message from an old one. Results are checked on screen and in the drive's files.
 */
package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 53 to 59: compress, extract, encrypt, decrypt, edit, sharing permissions and link, from a row's menu. */
public class FileContentActionsTest extends AppTest {

    /** The file manager on account, with the extras that the account's dashboard row puts. */
    private static FileManagerActivityPro open(String user, String account, String provider) throws Exception {
        // The dashboard activity is used only as the context of the intent; the extras name the
        // user, role, account and provider the file manager reads.
        Activity dash = loginAs(user);
        FileManagerActivityPro fm = launch(new Intent(dash, FileManagerActivityPro.class).putExtra("username", user)
                .putExtra("role", "GOLD").putExtra("accountName", account).putExtra("provider", provider));
        // Waits for the first listing, so that callers can find rows right away.
        idleUntil(() -> !fm.fileEntries.isEmpty());
        return fm;
    }

    /**
     * Waits for the name to appear, then checks again, so the result is false rather than an
     * exception when the name never shows within idleUntil's bound.
     */
    private static boolean listed(FileManagerActivityPro fm, String name) {
        idleUntil(() -> fm.fileEntries.stream().anyMatch(f -> f.displayName.equals(name)));
        return fm.fileEntries.stream().anyMatch(f -> f.displayName.equals(name));
    }

    /** Opens the menu of the listed row name, picks action in it and returns the dialog that it shows. */
    private static AlertDialog act(FileManagerActivityPro fm, String name, int action) {
        // Every visible row whose name matches gets its menu arrow clicked, so names are expected
        // to be unique in the listing.
        ListView list = fm.findViewById(R.id.fileList);
        Object before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.showMenuArrow).performClick();
            }
        }
        // The row arrow opens a popup whose content is a ListView of MenuItems, so the action is
        // matched by item id, not by title.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            if (((MenuItem) menu.getAdapter().getItem(p)).getItemId() == action) {
                menu.performItemClick(null, p, p);
            }
        }
        // Compares against the dialog that was latest before the clicks, so the assertion fails
        // when the action is missing from the menu or shows no new dialog; the message uses the
        // id's resource entry name.
        assertNotSame("no " + fm.getResources().getResourceEntryName(action) + " in the menu of " + name, before, shown());
        return shown();
    }

    /** The dialog that the action showed, once it is shown. */
    private static AlertDialog shown() {
        idleUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void set(AlertDialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Clicks the positive button and waits until the dialog closes or shows a message. */
    private static void confirm(AlertDialog d) {
        set(d, R.id.errorMessage, "");
        // Without the blank error field set just above, a message left from an earlier attempt
        // would end this wait at once.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !d.isShowing() || !text(d, R.id.errorMessage).isEmpty());
    }

    @Test
    public void compressSelectionWithPasswordAndExtractItBack() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        byte[] bytes = new byte[5000];
        // A fixed seed gives the same 5000 bytes on each run, so the byte-for-byte check after
        // extraction is repeatable.
        new Random(7).nextBytes(bytes);
        Files.write(new File(drive, "a.bin").toPath(), bytes);
        Files.writeString(new File(drive, "b.txt").toPath(), "hello");
        FileManagerActivityPro fm = open(user, "Storage", "unix");
        // a compress extension never saved reads as ".zip" in compress and extract alike
        fm.getSharedPreferences(fm.getString(R.string.user_pref_name), 0).edit().remove("compress_extension").commit();

        AlertDialog single = act(fm, "a.bin", R.id.compress);
        assertEquals("a.bin.zip", text(single, R.id.newName));   // name + compress_extension
        // This single-file dialog only checks the proposed name and is not confirmed.
        single.dismiss();

        ListView list = fm.findViewById(R.id.fileList);
        // Checking two rows starts the action mode; with only a.bin and b.txt in the drive,
        // positions 0 and 1 are those two files.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        assertTrue(fm.actionMode.getMenu().findItem(R.id.compress).isVisible());
        // Compress from the action mode menu works on the whole selection, not on one row.
        fm.actionMode.getMenu().performIdentifierAction(R.id.compress, 0);
        AlertDialog compress = shown();
        set(compress, R.id.newName, "pack.zip");
        set(compress, R.id.zipPassword, "pw");
        confirm(compress);
        assertFalse(compress.isShowing());
        assertTrue(listed(fm, "pack.zip"));

        AlertDialog extract = act(fm, "pack.zip", R.id.extract);
        // Extract proposes the archive's name without its ".zip", and that becomes the target
        // folder.
        assertEquals("pack", text(extract, R.id.newName));
        confirm(extract);
        // The first attempt has no password, so the dialog stays open with this message and the
        // same dialog is retried.
        assertEquals("This archive needs a password", text(extract, R.id.errorMessage));
        set(extract, R.id.zipPassword, "pw");
        confirm(extract);
        assertTrue(listed(fm, "pack"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(drive, "pack/a.bin").toPath()));
        assertEquals("hello", Files.readString(new File(drive, "pack/b.txt").toPath()));
    }

    @Test
    public void encryptAndDecryptWithTheSameKey() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        Files.writeString(new File(drive, "note.txt").toPath(), "secret text");
        FileManagerActivityPro fm = open(user, "Storage", "unix");

        AlertDialog encrypt = act(fm, "note.txt", R.id.encrypt);
        // The proposed name is the file's name with ".enc" added.
        assertEquals("note.txt.enc", text(encrypt, R.id.newName));
        confirm(encrypt);
        assertEquals(fm.getString(R.string.encrypt_key_cannot_be_blank), text(encrypt, R.id.errorMessage));
        set(encrypt, R.id.encryptKey, "k1");
        confirm(encrypt);
        assertTrue(listed(fm, "note.txt.enc"));
        // ISO-8859-1 maps each byte to one char, so the plain text would be found if it were
        // stored unchanged.
        assertFalse(new String(Files.readAllBytes(new File(drive, "note.txt.enc").toPath()), "ISO-8859-1").contains("secret"));
        // Removing the original means the later listing of note.txt can only come from decryption.
        assertTrue(new File(drive, "note.txt").delete());

        AlertDialog decrypt = act(fm, "note.txt.enc", R.id.decrypt);
        confirm(decrypt);
        assertEquals(fm.getString(R.string.decrypt_key_cannot_be_blank), text(decrypt, R.id.errorMessage));
        set(decrypt, R.id.decryptKey, "wrong");
        confirm(decrypt);
        // A wrong key keeps the dialog open with this message rather than writing a file.
        assertEquals("Wrong key or password", text(decrypt, R.id.errorMessage));
        set(decrypt, R.id.decryptKey, "k1");
        confirm(decrypt);
        assertTrue(listed(fm, "note.txt"));   // the name without encrypt_extension
        assertEquals("secret text", Files.readString(new File(drive, "note.txt").toPath()));
    }

    @Test
    public void editTextFile() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        Files.writeString(new File(drive, "todo.txt").toPath(), "milk");
        FileManagerActivityPro fm = open(user, "Storage", "unix");

        AlertDialog edit = act(fm, "todo.txt", R.id.edit);
        // The content loads after the dialog shows, so the test waits for it before editing.
        idleUntil(() -> text(edit, R.id.content).equals("milk"));
        assertEquals("milk", text(edit, R.id.content));
        set(edit, R.id.content, "milk\nbread");
        confirm(edit);
        assertFalse(edit.isShowing());
        assertEquals("milk\nbread", Files.readString(new File(drive, "todo.txt").toPath()));

        // the file is gone from the drive: no content is read, so Save cannot empty it
        assertTrue(new File(drive, "todo.txt").delete());
        AlertDialog gone = act(fm, "todo.txt", R.id.edit);
        idleUntil(() -> !text(gone, R.id.errorMessage).isEmpty());
        assertEquals(fm.getString(R.string.generic_error), text(gone, R.id.errorMessage));
        assertEquals("", text(gone, R.id.content));
        // With the read failed, Save stays disabled.
        assertFalse(gone.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void sharingPermissionsAndLink() throws Exception {
        String user = newUser("gold");
        File drive = server.store.addAccount(user, "Work", "gdrive");
        Files.writeString(new File(drive, "plan.txt").toPath(), "the plan");
        // A gdrive account, so the permissions dialog has sharing to work with.
        FileManagerActivityPro fm = open(user, "Work", "gdrive");

        AlertDialog perms = act(fm, "plan.txt", R.id.permissions);
        // The add-user button opens a second dialog on top of the permissions one.
        perms.findViewById(R.id.addUserButton).performClick();
        AlertDialog enter = shown();
        // Clicked directly rather than through confirm, since this dialog is expected to stay open
        // with a message and then to close.
        enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(fm.getString(R.string.user_id_cannot_be_blank), text(enter, R.id.errorMessage));
        set(enter, R.id.id, "bob@example.com");
        enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(enter.isShowing());
        ((CheckBox) perms.findViewById(R.id.addUserRead)).setChecked(true);
        confirm(perms);
        assertFalse(perms.isShowing());

        // Reopening the dialog shows that the read permission was stored: one shared entry, its
        // read box checked.
        AlertDialog change = act(fm, "plan.txt", R.id.permissions);
        ListView shared = change.findViewById(R.id.sharedWithListView);
        idleUntil(() -> shared.getChildCount() == 1);
        assertTrue(texts(shared).startsWith("bob@example.com"));
        assertTrue(((CheckBox) shared.getChildAt(0).findViewById(R.id.read)).isChecked());
        ((CheckBox) shared.getChildAt(0).findViewById(R.id.edit)).setChecked(true);
        confirm(change);
        assertFalse(change.isShowing());

        AlertDialog again = act(fm, "plan.txt", R.id.permissions);
        ListView next = again.findViewById(R.id.sharedWithListView);
        idleUntil(() -> next.getChildCount() == 1);
        assertTrue(((CheckBox) next.getChildAt(0).findViewById(R.id.edit)).isChecked());
        String link = null;
        for (int i = 0; i < 2; i++) {   // the next fetch gives the same link
            set(again, R.id.sharingLink, "");
            again.findViewById(R.id.getSharingLink).performClick();
            idleUntil(() -> !text(again, R.id.sharingLink).isEmpty());
            // On the first pass link is null, so the expected value is the fetched text itself and
            // the assignment stores it; on the second pass the new fetch must equal that stored
            // link.
            assertEquals(link == null ? text(again, R.id.sharingLink) : link, link = text(again, R.id.sharingLink));
        }
        // The link itself serves the file's content, checked against what was written to the
        // drive.
        try (InputStream in = new URL(link).openStream()) {
            assertEquals("the plan", new String(in.readAllBytes()));
        }
    }
}
