/*
 * Exercises file actions in the Pro file manager: rename, move, copy, delete, new folder, team
 * folders on a Dropbox Business account, and the run-in-background prompt. Setup writes the given
 * names into one account directory of the server store, adds a second account "Other", logs in,
 * taps that account's dashboard row and launches the file manager it starts. Tests then open a
 * row's popup menu to get an action dialog, fill it, optionally choose a destination in the folder
 * picker, and confirm. Every confirm waits until the dialog closes or shows an error. Each test
 * checks both the sorted names on screen and the files on disk under drive.
 */
package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48 to 52: rename, move, copy, delete, new folder, from a listed row's menu (rename also from search results); the run-in-background prompts. */
public class FileActionsTest extends AppTest {
    /**
     * Set by open and read by the tests afterwards; each test calls open exactly once.
     */
    String user;
    File drive;

    /** A gold user whose drive account (of provider) holds names (a trailing "/" makes a folder), opened from its dashboard row. */
    FileManagerActivityPro open(String account, String provider, String... names) throws Exception {
        user = newUser("gold");
        // Storage is looked up as an account the new user already has; any other name is created
        // with the given provider.
        drive = account.equals("Storage") ? server.store.accountDir(user, account) : server.store.addAccount(user, account, provider);
        // Other is added as a second destination for move and copy, which also gives the dashboard
        // more than one row for the wait below.
        server.store.addAccount(user, "Other", "dropbox");
        for (String n : names) {
            // A name ending in "/" becomes a directory; any other name becomes a file whose
            // content is its own name, which the copy test reads back.
            if (n.endsWith("/")) new File(drive, n).mkdirs();
            else Files.writeString(new File(drive, n).toPath(), n);
        }
        Activity dash = loginAs(user);
        ListView accounts = dash.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getChildCount() > 1);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            // texts puts a newline after the account name, so matching name + "\n" skips accounts
            // whose names merely begin with it.
            if (texts(accounts.getChildAt(i)).startsWith(account + "\n")) accounts.getChildAt(i).findViewById(R.id.openAccount).performClick();
        }
        FileManagerActivityPro fm = launch(nextStarted(dash));
        // Ready once one row is shown per created name; "Letters/" is listed as "Letters".
        idleUntil(() -> shown(fm).size() == names.length);
        return fm;
    }

    FileManagerActivityPro openStorage(String... names) throws Exception {
        return open("Storage", "unix", names);
    }

    /** The names the file list shows, sorted. */
    static List<String> shown(FileManagerActivityPro fm) {
        ListView list = fm.findViewById(R.id.fileList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
        // A null comparator sorts in natural String order, which puts uppercase names such as
        // "Letters" and "Docs" before lowercase ones, as the expected lists show.
        names.sort(null);
        return names;
    }

    /** Opens the menu of the listed row name, picks item in it and returns the dialog that it shows. */
    static AlertDialog rowMenu(FileManagerActivityPro fm, String name, int item) {
        ListView list = fm.findViewById(R.id.fileList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name + "\n")) list.getChildAt(i).findViewById(R.id.showMenuArrow).performClick();
        }
        // The arrow click opens a popup window; its content view is searched for the ListView
        // holding the menu items.
        ListView menu = find(shadowOf(fm.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            // The item is found by id, not position, and clicked through the list as a tap on it
            // would be.
            if (((MenuItem) menu.getAdapter().getItem(p)).getItemId() == item) menu.performItemClick(null, p, p);
        }
        // An always-true condition serves only to idle the main thread, so the dialog the item
        // opens exists before it is read.
        idleUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search returning the first view of type, v itself included, or null if none
        // matches.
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
        // Because the error text was just cleared, a message left by an earlier confirm cannot end
        // the wait at once; it ends on a close or a new message.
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
            // Only a different position is selected, since reselecting the current one triggers no
            // change; the wait then lasts until d's selected-account label reads account and the
            // picker's list is filled.
            if (accounts.getItemAtPosition(i).equals(account) && i != accounts.getSelectedItemPosition()) {
                accounts.setSelection(i);
                idleUntil(() -> text(d, R.id.selectedAccount).equals(account) && folders.getAdapter() != null);
            }
        }
        if (folder != null) {
            idleUntil(() -> folders.getChildCount() > 0);
            for (int i = 0; i < folders.getChildCount(); i++) {
                // Clicking the matched row opens that folder inside the picker.
                if (texts(folders.getChildAt(i)).startsWith(folder + "\n")) folders.performItemClick(folders.getChildAt(i), i, i);
            }
            idleUntil(() -> true);
        }
        // Selecting returns the choice to d, which then shows it in selectedPath.
        picker.findViewById(R.id.selectThisFolder).performClick();
    }

    @Test
    public void rename() throws Exception {
        FileManagerActivityPro fm = openStorage("a.txt", "b.txt", "Letters/");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.rename);
        assertEquals("a.txt", text(d, R.id.newName));
        // Both an empty name and the name of a listed file give the invalid-filename message.
        for (String taken : new String[] {"", "b.txt"}) {
            ((TextView) d.findViewById(R.id.newName)).setText(taken);
            confirm(d);
            assertEquals(fm.getString(R.string.error_invalid_filename), text(d, R.id.errorMessage));
        }
        // c.txt exists on disk but not in the list, so it passes the listed-names check and the
        // conflict is reported by a second message naming the file.
        Files.writeString(new File(drive, "c.txt").toPath(), "not listed yet");
        ((TextView) d.findViewById(R.id.newName)).setText("c.txt");
        confirm(d);
        assertEquals("An item named c.txt already exists", text(d, R.id.errorMessage));
        ((TextView) d.findViewById(R.id.newName)).setText("d.txt");
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("d.txt"));
        // The list is reloaded, so the unlisted c.txt now appears next to d.txt.
        assertEquals(List.of("Letters", "b.txt", "c.txt", "d.txt"), shown(fm));
        assertTrue(new File(drive, "d.txt").exists());
        assertFalse(new File(drive, "a.txt").exists());

        // renamed from the search results, a file stays in its folder
        Files.writeString(new File(drive, "Letters/final.txt").toPath(), "f");
        ((SearchView) fm.optionsMenu.findItem(R.id.searchBar).getActionView()).setQuery("final", true);
        idleUntil(() -> shown(fm).equals(List.of("final.txt")));
        d = rowMenu(fm, "final.txt", R.id.rename);
        ((TextView) d.findViewById(R.id.newName)).setText("final-v2.txt");
        confirm(d);
        assertTrue(new File(drive, "Letters/final-v2.txt").exists());
        assertFalse(new File(drive, "final-v2.txt").exists());
    }

    @Test
    public void moveToAFolderAndToAnotherDrive() throws Exception {
        FileManagerActivityPro fm = openStorage("Docs/", "a.txt", "b.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.move);
        // With no destination chosen, the move targets a.txt's own folder and is refused.
        confirm(d);
        assertEquals(fm.getString(R.string.error_cannot_move_same_path), text(d, R.id.errorMessage));
        pick(d, "Storage", "Docs");
        assertEquals("/Docs", text(d, R.id.selectedPath));
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> !shown(fm).contains("a.txt"));
        assertTrue(new File(drive, "Docs/a.txt").exists());

        d = rowMenu(fm, "b.txt", R.id.move);
        // Choosing Other with no folder moves b.txt to that account's root directory.
        pick(d, "Other", null);
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> !shown(fm).contains("b.txt"));
        assertEquals(List.of("Docs"), shown(fm));
        assertTrue(new File(server.store.accountDir(user, "Other"), "b.txt").exists());
    }

    @Test
    public void copyUnderANewNameAndToAnotherDrive() throws Exception {
        FileManagerActivityPro fm = openStorage("a.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.copy);
        ((TextView) d.findViewById(R.id.newName)).setText("a copy.txt");
        // A new name in the same folder makes a copy beside the original; its content is still the
        // original's name, as open wrote it.
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("a copy.txt"));
        assertEquals("a.txt", Files.readString(new File(drive, "a copy.txt").toPath()));

        d = rowMenu(fm, "a.txt", R.id.copy);
        // The copy to Other keeps the name, and both local files stay listed.
        pick(d, "Other", null);
        confirm(d);
        assertFalse(d.isShowing());
        assertEquals("a.txt", Files.readString(new File(server.store.accountDir(user, "Other"), "a.txt").toPath()));
        assertEquals(List.of("a copy.txt", "a.txt"), shown(fm));
    }

    @Test
    public void deleteOneItemAndASelection() throws Exception {
        FileManagerActivityPro fm = openStorage("Docs/", "a.txt", "b.txt", "c.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.delete);
        // With a single item the details button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.showDetailsButton).getVisibility());
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> !shown(fm).contains("a.txt"));
        assertFalse(new File(drive, "a.txt").exists());

        ListView list = fm.findViewById(R.id.fileList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row but c.txt is checked, so the selection is Docs and b.txt, since a.txt is
            // already gone.
            if (!texts(list.getChildAt(i)).startsWith("c.txt")) list.setItemChecked(i, true);
        }
        idleUntil(() -> true);
        // The selection is deleted through the action mode's menu rather than a row menu.
        fm.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        idleUntil(() -> true);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        View names = d.findViewById(R.id.selectedItemsList);
        d.findViewById(R.id.showDetailsButton).performClick();
        assertEquals(View.VISIBLE, names.getVisibility());
        // The details list names the selected items in list order, each followed by a newline.
        assertEquals("Docs\nb.txt\n", texts(names));
        d.findViewById(R.id.hideDetailsButton).performClick();
        assertEquals(View.GONE, names.getVisibility());
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).size() == 1);
        assertEquals(List.of("c.txt"), shown(fm));
        // The empty Docs folder is removed too; with a single entry left, the order drive.list
        // returns does not matter.
        assertEquals(List.of("c.txt"), List.of(drive.list()));
    }

    @Test
    public void newFolder() throws Exception {
        FileManagerActivityPro fm = openStorage("a.txt");
        fm.onOptionsItemSelected(fm.optionsMenu.findItem(R.id.createFolderMenuItem));
        idleUntil(() -> true);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty name and the name of an existing file are both refused with the
        // invalid-filename message.
        for (String taken : new String[] {"", "a.txt"}) {
            ((TextView) d.findViewById(R.id.newFolderName)).setText(taken);
            confirm(d);
            assertEquals(fm.getString(R.string.error_invalid_filename), text(d, R.id.errorMessage));
        }
        ((TextView) d.findViewById(R.id.newFolderName)).setText("Docs");
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("Docs"));
        assertTrue(new File(drive, "Docs").isDirectory());
    }

    @Test
    public void newTeamFolderAtADropboxBusinessRootIsGrantedToTheChosenGroups() throws Exception {
        FileManagerActivityPro fm = open("Team", "dropboxbusiness", "a.txt");
        // Groups are added after the file manager opened, yet both appear, so the dialog reads
        // them when it opens.
        server.store.user(user).accounts.get("Team").groups.putAll(Map.of("g1", "Sales", "g2", "Support"));
        fm.onOptionsItemSelected(fm.optionsMenu.findItem(R.id.createFolderMenuItem));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView groups = d.findViewById(R.id.dropboxGroupsListView);
        idleUntil(() -> groups.getChildCount() == 2);
        // Creating at the root of a dropboxbusiness account shows the group share container.
        assertEquals(View.VISIBLE, d.findViewById(R.id.dropboxTeamFolderShareContainer).getVisibility());
        ((TextView) d.findViewById(R.id.newFolderName)).setText("Plans");
        confirm(d);
        // With no group checked the folder is refused with the no_groups_selected message.
        assertEquals(fm.getString(R.string.no_groups_selected), text(d, R.id.errorMessage));
        for (int i = 0; i < 2; i++) {
            // Rows are matched by text, so list order does not matter; checking Support grants id
            // g2.
            if (texts(groups.getChildAt(i)).equals("Support\n")) groups.getChildAt(i).findViewById(R.id.dropboxGroupCheckbox).performClick();
        }
        confirm(d);
        assertFalse(d.isShowing());
        idleUntil(() -> shown(fm).contains("Plans"));
        assertTrue(new File(drive, "Plans").isDirectory());
        // The store records the granted group ids under the new folder's path.
        assertEquals(List.of("g2"), server.store.user(user).accounts.get("Team").teamFolderGroups.get("/Plans"));
    }

    @Test
    public void scrolledGroupRowsShowTheirOwnGroupsChoice() throws Exception {
        FileManagerActivityPro fm = open("Team", "dropboxbusiness", "a.txt");
        // Twelve groups are more than the list shows at once, which forces row views to be reused
        // while scrolling.
        for (int g = 1; g <= 12; g++) server.store.user(user).accounts.get("Team").groups.put("g" + g, "Group " + g);
        fm.onOptionsItemSelected(fm.optionsMenu.findItem(R.id.createFolderMenuItem));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView groups = d.findViewById(R.id.dropboxGroupsListView);
        idleUntil(() -> groups.getChildCount() > 0);
        assertTrue(groups.getChildCount() < 12);
        groups.getChildAt(0).findViewById(R.id.dropboxGroupCheckbox).performClick();   // "Group 1"
        // The scroll distance is measured in rows, so two row heights move Group 1 off screen.
        int row = groups.getChildAt(0).getHeight();
        groups.scrollListBy(2 * row);   // the rows scrolled off are reused below
        idleUntil(() -> true);
        assertTrue(groups.getFirstVisiblePosition() > 0);
        // No visible row may show a check, so a reused view must not keep Group 1's checked state.
        for (int i = 0; i < groups.getChildCount(); i++) {
            assertFalse(texts(groups.getChildAt(i)), ((CheckBox) groups.getChildAt(i).findViewById(R.id.dropboxGroupCheckbox)).isChecked());
        }
        // Scrolling back must show Group 1 at the top with its check kept.
        groups.scrollListBy(-2 * row);
        idleUntil(() -> true);
        assertEquals("Group 1\n", texts(groups.getChildAt(0)));
        assertTrue(((CheckBox) groups.getChildAt(0).findViewById(R.id.dropboxGroupCheckbox)).isChecked());
    }

    @Test
    public void runInBackgroundLetsRenameAndDeleteFinishAndToastsTheResult() throws Exception {
        FileManagerActivityPro fm = openStorage("a.txt", "b.txt");
        AlertDialog d = rowMenu(fm, "a.txt", R.id.rename);
        ((TextView) d.findViewById(R.id.newName)).setText("c.txt");
        // Rename and delete each go through the prompt and must finish with their own success
        // toast.
        inBackground(d, R.string.rename_success);
        assertTrue(new File(drive, "c.txt").exists());

        d = rowMenu(fm, "b.txt", R.id.delete);
        inBackground(d, R.string.remove_success);
        assertFalse(new File(drive, "b.txt").exists());
    }

    /** Confirms d while the replacement is held busy, takes the prompt's OK, then lets the request finish. */
    static void inBackground(AlertDialog d, int toast) {
        // Clears earlier toasts so the wait below sees only the one this action produces.
        ShadowToast.reset();
        // The test relies on the server waiting for server.store's lock, so the request stays
        // pending while this block runs and the prompt has time to appear.
        synchronized (server.store) {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Up to three waits for a dialog other than d, since the prompt replaces d as the
            // latest dialog.
            for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() == d; i++) idleUntil(() -> ShadowDialog.getLatestDialog() != d);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(prompt.getContext().getString(R.string.run_in_background_confirmation), text(prompt, android.R.id.message));
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Taking the prompt's OK closes d while the request is still pending.
            idleUntil(() -> !d.isShowing());
            assertFalse(prompt.isShowing() || d.isShowing());
        }
        // Once the lock is released the request completes and its success toast appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(d.getContext().getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
