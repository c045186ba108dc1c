/*
 * Robolectric tests of the Pro file manager's toolbar account dropdown and of what happens when
 * its refill finds the session gone. The first test seeds one file per drive, then switches the
 * dropdown between a single account and the combined view, checking the rows and headers each
 * shows. The second lowers the user's role and ends the sessions, then follows the resulting
 * re-login into the main activity to see the plans dialog. Both reuse the open, awaitShown, settle
 * and put helpers from the browse tests.
 */
package com.mivinex.onyx.ui.filemanager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.main.MainActivityPro;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: switch account or combined view from the toolbar dropdown; a silent re-login meets the role gate. */
public class FileManagerAccountsTest extends AppTest {

    @Test
    public void switchAccountAndCombinedViewFromTheDropdown() throws Exception {
        String user = newUser("gold");
        put(server.store.accountDir(user, "Storage"), "s.txt", "s", "2021-01-01");
        put(server.store.addAccount(user, "work@gmail.example", "gdrive"), "w.txt", "w", "2021-01-02");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "s.txt");
        AppCompatSpinner accounts = (AppCompatSpinner) fm.optionsMenu.findItem(R.id.accountsDropdown).getActionView();
        // The dropdown fills after the screen opens; four entries are expected: the two drives,
        // Phone and the combined view.
        settle(() -> accounts.getCount() == 4);
        assertEquals(List.of("Storage", "Phone", "work@gmail.example", "allDrives"),
                List.of(accounts.getItemAtPosition(0).toString(), accounts.getItemAtPosition(1).toString(), accounts.getItemAtPosition(2).toString(), accounts.getItemAtPosition(3).toString()));

        // Position 2 is the gdrive account, so only its file lists.
        accounts.setSelection(2);
        awaitShown(fm, "w.txt");
        // Position 3, the combined view, lists both drives' files in one list, with the
        // source-drive header shown and the date header hidden.
        accounts.setSelection(3);
        awaitShown(fm, "s.txt", "w.txt");
        assertEquals(View.VISIBLE, fm.findViewById(R.id.sourceDriveHeaderContainer).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.dateHeaderContainer).getVisibility());
        // each row names its source drive, and the drive header orders by it
        assertTrue(texts(fm.findViewById(R.id.fileList)).contains("work@gmail.example"));
        fm.findViewById(R.id.sourceDrive).performClick();
        // After two clicks on the drive header the order puts w.txt before s.txt.
        fm.findViewById(R.id.sourceDrive).performClick();
        awaitShown(fm, "w.txt", "s.txt");
    }

    @Test
    public void sessionExpiredReloginGoesThroughTheRoleGate() throws Exception {
        String user = newUser("gold");
        FileManagerActivityPro fm = open(user, "Storage").get();
                // the subscription lapsed and the session ended: the dropdown's refill re-logs in silently
        server.store.setRole(user, "silver");
        server.store.endSessions(user);
        fm.invalidateOptionsMenu();
        // The refill's silent re-login starts the main activity instead of refreshing the menu.
        Intent relogin = nextStarted(fm);
        assertEquals(MainActivityPro.class.getName(), relogin.getComponent().getClassName());
        MainActivityPro gate = launch(relogin);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(texts(plans.getWindow().getDecorView()).contains(gate.getString(R.string.monthly_subscription_plan)));
        // With the role now silver, the gate stops at the plans dialog and starts no further
        // activity.
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}
