/*
 * Checks UsageDashboardActivity, opened from the Pro dashboard's menu, for a gold user whose
 * storage and Google accounts hold files of known size. The drive spinner lists each source plus
 * combined entries, and the chart shows usage for the selected one. open() fills the store and
 * waits for the first chart row. usageShown waits for the row of a named drive, since the chart
 * reloads after each selection.
 */
package com.mivinex.onyx.ui.usage;

import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 80 (pick a drive) and 81 (its usage), from the Pro dashboard's menu. */
public class UsageDashboardTest extends AppTest {

    /** A gold user with its own storage and two Google drives, holding 1500 and 2000 bytes. */
    private static UsageDashboardActivity open() throws Exception {
        String user = newUser("gold");
        // Puts a 1500-byte file in the user's own Storage account and a 2000-byte file in the
        // first Google account; the second account stays empty.
        Files.write(new File(server.store.accountDir(user, "Storage"), "a.bin").toPath(), new byte[1500]);
        Files.write(new File(server.store.addAccount(user, "me@example.com", "gdrive"), "b.bin").toPath(), new byte[2000]);
        server.store.addAccount(user, "team@example.com", "gdrive");
        DashboardActivityPro dash = loginAs(user);
        PopupMenu popup = new PopupMenu(dash, dash.getWindow().getDecorView());
        dash.onCreateOptionsMenu(popup.getMenu());
        dash.onOptionsItemSelected(popup.getMenu().findItem(R.id.usageSummary));
        UsageDashboardActivity usage = launch(nextStarted(dash));
        ListView chart = usage.findViewById(R.id.usageChartListView);
        idleUntil(() -> chart.getChildCount() == 1);
        return usage;
    }

    private static String usageShown(UsageDashboardActivity usage, String drive) {
        ListView chart = usage.findViewById(R.id.usageChartListView);
        // Waiting on the drive name as well as the row count keeps a row left from the previous
        // selection from passing the check.
        idleUntil(() -> chart.getChildCount() == 1 && texts(chart).startsWith(drive + "\n"));
        return texts(chart);
    }

    @Test
    public void pickDrive() throws Exception {
        UsageDashboardActivity usage = open();
        SpinnerAdapter drives = ((AppCompatSpinner) usage.findViewById(R.id.activeAccountsSpinner)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < drives.getCount(); i++) {
            shown.append(((TextView) drives.getDropDownView(i, null, null)).getText()).append('\n');
        }
        assertEquals("Storage\nPhone\nme@example.com\nteam@example.com\nAll GDrive\nAll Drives\n", shown.toString());
    }

    @Test
    public void showDriveUsage() throws Exception {
        UsageDashboardActivity usage = open();
        assertEquals("Storage\n1.5 kB/5.4 GB used\n", usageShown(usage, "Storage"));
        AppCompatSpinner spinner = usage.findViewById(R.id.activeAccountsSpinner);
        // Index 4 is All GDrive in the order pickDrive checks (Storage 0, Phone 1, the two
        // accounts 2 and 3). Its row adds up both Google accounts: 2000 + 0 bytes show as 2.0 kB.
        spinner.setSelection(4);
        assertEquals("allGdrive\n2.0 kB/10.7 GB used\n", usageShown(usage, "allGdrive"));
    }
}
