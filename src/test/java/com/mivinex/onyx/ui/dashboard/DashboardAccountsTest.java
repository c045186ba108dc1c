/*
 * Tests of the Pro dashboard's account list. Each test seeds a gold user's accounts directly in
 * the backend store, then reads or acts on the rows. Besides the linked accounts, every list holds
 * Storage and Phone, so the row count is always two more than the accounts added. After each
 * action that reloads the list, rows is called with the expected count before names or row read
 * it. Checks go both ways: what the screen shows, and what the store and account directories hold
 * afterwards.
 */
package com.mivinex.onyx.ui.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 14, 22 and 23: the account list of the Pro dashboard. */
@Config(qualifiers = "h800dp")   // room for five rows: every user also holds the phone's storage
public class DashboardAccountsTest extends DashboardTest {

    @Test
    public void accountList() {
        String user = newUser("gold");
        server.store.addAccount(user, "work@gmail.example", "gdrive");
        server.store.addAccount(user, "old@live.example", "onedrive");
        // An expired account's row offers Re-authenticate in place of Open, as the assertions
        // below check.
        server.store.setExpired(user, "old@live.example", true);
        DashboardActivityPro dashboard = open(user).get();
        ListView list = rows(dashboard, 4);

        // The expected default order puts Storage and Phone first, then the accounts in the order
        // they were added.
        assertEquals("Storage,Phone,work@gmail.example,old@live.example", names(list));
        View expired = row(list, "old@live.example");
        assertTrue(expired.findViewById(R.id.reauthenticateAccount).isShown());
        assertFalse(expired.findViewById(R.id.openAccount).isShown());
        View live = row(list, "work@gmail.example");
        assertTrue(live.findViewById(R.id.openAccount).isShown());
        assertTrue(live.findViewById(R.id.gdriveIcon).isShown());
        // the user's own storage can't be removed
        assertEquals(View.INVISIBLE, row(list, "Storage").findViewById(R.id.removeAccount).getVisibility());
    }

    @Test
    public void sortAccountsByNameAndType() {
        String user = newUser("gold");
        server.store.addAccount(user, "beta", "dropbox");
        server.store.addAccount(user, "Alpha", "onedrive");
        DashboardActivityPro dashboard = open(user).get();
        ListView list = rows(dashboard, 4);

        // Ascending by name is case-insensitive: plain String order would put the uppercase Phone
        // and Storage before beta.
        dashboard.findViewById(R.id.accountName).performClick();
        rows(dashboard, 4);
        assertEquals("Alpha,beta,Phone,Storage", names(list));
        dashboard.findViewById(R.id.sortNameDesc).performClick();
        rows(dashboard, 4);
        assertEquals("Storage,Phone,beta,Alpha", names(list));
        // Sorting by type goes by provider, so beta (dropbox) comes before Alpha (onedrive), and
        // Phone and Storage fall in by their own types; the descending order below is the exact
        // reverse.
        dashboard.findViewById(R.id.accountType).performClick();
        rows(dashboard, 4);
        assertEquals("beta,Phone,Alpha,Storage", names(list));
        dashboard.findViewById(R.id.sortTypeDesc).performClick();
        rows(dashboard, 4);
        assertEquals("Storage,Alpha,Phone,beta", names(list));
        // After descending by type is chosen, the ascending button shows again so the order can be
        // flipped back.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.sortTypeAsc).getVisibility());
    }

    @Test
    public void openOneAccountOrACombinedView() {
        String user = newUser("gold");
        server.store.addAccount(user, "home", "gdrive");
        server.store.addAccount(user, "work", "gdrive");
        server.store.addAccount(user, "files", "onedrive");
        DashboardActivityPro dashboard = open(user).get();
        // Three linked accounts plus Storage and Phone make five rows.
        ListView list = rows(dashboard, 5);

        row(list, "work").findViewById(R.id.openAccount).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // next activity started.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FileManagerActivityPro.class.getName(), open.getComponent().getClassName());
        assertEquals("work", open.getStringExtra("accountName"));
        assertEquals("gdrive", open.getStringExtra("provider"));
        assertEquals(user, open.getStringExtra("username"));

        // With two gdrive accounts linked, the combined Google Drive view is offered; it passes
        // provider allGdrive and an empty accountName in place of one account's name.
        dashboard.findViewById(R.id.allGdrive).performClick();
        Intent combined = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FileManagerActivityPro.class.getName(), combined.getComponent().getClassName());
        assertEquals("allGdrive", combined.getStringExtra("provider"));
        assertEquals("", combined.getStringExtra("accountName"));
        dashboard.findViewById(R.id.allDrives).performClick();
        assertEquals("allDrives", shadowOf(dashboard).getNextStartedActivity().getStringExtra("provider"));
        // one OneDrive account only: no combined OneDrive view
        assertFalse(dashboard.findViewById(R.id.allOnedrive).hasOnClickListeners());
    }

    @Test
    public void renameAnAccount() {
        String user = newUser("gold");
        server.store.addAccount(user, "work@gmail.example", "gdrive");
        DashboardActivityPro dashboard = open(user).get();
        View row = row(rows(dashboard, 3), "work@gmail.example");

        row.findViewById(R.id.editDisplayName).performClick();
        TextView name = row.findViewById(R.id.accountName);
        name.setText("Work drive");
        row.findViewById(R.id.editConfirm).performClick();
        // The row count stays at 3 after a rename, so editInProgress turning false is the sign
        // that the save finished.
        idleUntil(() -> !dashboard.editInProgress);

        assertEquals("Storage,Phone,Work drive", names(rows(dashboard, 3)));
        assertTrue(row.findViewById(R.id.editDisplayName).isShown());
        // No error on the name layout means the new name was accepted.
        assertNull(((TextInputLayout) row.findViewById(R.id.accountNameLayout)).getError());
        // Renaming changes the account's key and its directory, not just a label: the old key is
        // gone and the directory exists under the new name.
        assertTrue(server.store.user(user).accounts.containsKey("Work drive"));
        assertFalse(server.store.user(user).accounts.containsKey("work@gmail.example"));
        assertTrue(server.store.accountDir(user, "Work drive").isDirectory());
    }

    @Test
    public void removeAnAccount() {
        String user = newUser("gold");
        server.store.addAccount(user, "old@live.example", "onedrive");
        DashboardActivityPro dashboard = open(user).get();

        row(rows(dashboard, 3), "old@live.example").findViewById(R.id.removeAccount).performClick();
        // Removal asks first; the positive button confirms, and waiting for two rows shows that
        // the list reloaded.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = rows(dashboard, 2);

        assertEquals("Storage,Phone", names(list));
        assertFalse(server.store.user(user).accounts.containsKey("old@live.example"));
        // The account's directory is deleted along with its store entry.
        assertFalse(server.store.accountDir(user, "old@live.example").exists());
    }
}
