/*
 * Checks the Pro dashboard's device backup features against the in-process backend. Each test
 * creates a gold user, logs in through AppTest.loginAs, and compares what the device list shows
 * with what the backend's store holds. uploadContacts seeds DeviceContacts, answers the
 * READ_CONTACTS request through the permission callback and confirms the upload dialog. The other
 * tests seed devices directly in the store and act on the rows. deviceList is the wait point after
 * every action that reloads the list.
 */
package com.mivinex.onyx.ui.dashboard;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import app.contacts.DeviceContacts;

import backend.Store;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 79 (upload this phone's contacts) and 30 to 32 (the backed-up devices on the Pro dashboard). */
public class ContactsBackupTest extends AppTest {

    /**
     * Waits until the adapter has the expected count and the ListView has built that many child
     * views, because texts and getChildAt read child views, not the adapter. A lower count after a
     * removal is how a test knows the reload happened. If the count never matches, idleUntil gives
     * up after 400 rounds and returns the list anyway, so the following assertions fail.
     */
    private static ListView deviceList(DashboardActivityPro dash, int rows) {
        ListView list = dash.findViewById(R.id.deviceListView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void uploadContacts() throws Exception {
        DeviceContacts.install();
        DeviceContacts.add("Ada Lovelace", "+44 20 7946 0001", "ada@example.com");
        DeviceContacts.add("Alan Turing", "+44 20 7946 0002", null);
        DeviceContacts.add("No Phone", null, "nophone@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID phone-1 becomes the device key, which the store lookup and the list text
        // check below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        String user = newUser("gold");
        DashboardActivityPro dash = loginAs(user);

        // The PopupMenu supplies a Menu for onCreateOptionsMenu to fill, so the item can be
        // checked and selected without an action bar.
        PopupMenu popup = new PopupMenu(dash, dash.getWindow().getDecorView());
        dash.onCreateOptionsMenu(popup.getMenu());
        assertTrue(popup.getMenu().findItem(R.id.uploadContacts).isVisible());
        dash.onOptionsItemSelected(popup.getMenu().findItem(R.id.uploadContacts));
        assertEquals(1, shadowOf(dash).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(dash).getLastRequestedPermission().requestedPermissions);
        // the user allows it
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant in the shadow application makes later permission checks pass; calling
        // onRequestPermissionsResult directly does the system's part, which Robolectric does not
        // do on its own.
        dash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = deviceList(dash, 1);

        Store.Device device = server.store.user(user).devices.get("phone-1");
        // Three contacts were added but two are stored: No Phone, which has no phone number, is
        // left out, while Alan Turing, who has no email, is kept, and the order of adding is
        // preserved.
        assertEquals(2, device.contacts.size());
        Store.Contact ada = device.contacts.get(0);
        assertEquals("Ada Lovelace", ada.contactName);
        assertEquals("[+44 20 7946 0001]", ada.phoneNumbers.toString());
        assertEquals("[ada@example.com]", ada.emailIds.toString());
        assertEquals("Alan Turing", device.contacts.get(1).contactName);
        // With no display name given, the row shows the device key phone-1.
        assertEquals("phone-1\n", texts(list));
    }

    /**
     * Device keys are device-0, device-1 and so on, in argument order, each with the matching
     * display name.
     */
    private static String userWithDevices(String... names) {
        String user = newUser("gold");
        for (int i = 0; i < names.length; i++) {
            server.store.device(user, "device-" + i).displayName = names[i];
        }
        return user;
    }

    @Test
    public void listDevices() throws Exception {
        DashboardActivityPro dash = loginAs(userWithDevices("Work phone", "Tablet"));
        ListView list = deviceList(dash, 2);
        assertTrue(dash.findViewById(R.id.deviceListLayout).isShown());
        assertEquals("Work phone\nTablet\n", texts(list));
    }

    @Test
    public void removeDevice() throws Exception {
        String user = userWithDevices("Work phone", "Tablet");
        DashboardActivityPro dash = loginAs(user);
        ListView list = deviceList(dash, 2);
        // The first row is Work phone, key device-0, so after confirming, only device-1 is left in
        // the store and on screen.
        list.getChildAt(0).findViewById(R.id.removeDevice).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deviceList(dash, 1);
        assertEquals("[device-1]", server.store.user(user).devices.keySet().toString());
        assertEquals("Tablet\n", texts(list));
    }

    @Test
    public void renameDevice() throws Exception {
        String user = userWithDevices("Work phone");
        DashboardActivityPro dash = loginAs(user);
        ListView list = deviceList(dash, 1);
        View row = list.getChildAt(0);
        row.findViewById(R.id.editDeviceName).performClick();
        ((TextView) row.findViewById(R.id.deviceName)).setText("Old phone");
        row.findViewById(R.id.saveDeviceName).performClick();
        // The row count stays at 1 after a rename, so editInProgress turning false is the only
        // sign that the save answer was handled.
        idleUntil(() -> !dash.editInProgress);
        assertEquals("Old phone", server.store.user(user).devices.get("device-0").displayName);
        assertEquals("Old phone\n", texts(deviceList(dash, 1)));
        // list.getChildAt(0) is read again because the reload may replace the row view; the
        // visible edit button shows that the row left edit mode.
        assertTrue(list.getChildAt(0).findViewById(R.id.editDeviceName).isShown());
    }
}
