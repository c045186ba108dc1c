package com.mivinex.onyx.ui.dashboard;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import app.contacts.DeviceContacts;

import backend.Store;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 79 (upload this phone's contacts) and 30 to 32 (the backed-up devices on the Pro dashboard). */
public class ContactsBackupTest extends AppTest {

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
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        String user = newUser("gold");
        DashboardActivityPro dash = loginAs(user);

        PopupMenu popup = new PopupMenu(dash, dash.getWindow().getDecorView());
        dash.onCreateOptionsMenu(popup.getMenu());
        assertTrue(popup.getMenu().findItem(R.id.uploadContacts).isVisible());
        dash.onOptionsItemSelected(popup.getMenu().findItem(R.id.uploadContacts));
        assertEquals(1, shadowOf(dash).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(dash).getLastRequestedPermission().requestedPermissions);
        // the user allows it
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        dash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = deviceList(dash, 1);

        Store.Device device = server.store.user(user).devices.get("phone-1");
        assertEquals(2, device.contacts.size());
        Store.Contact ada = device.contacts.get(0);
        assertEquals("Ada Lovelace", ada.contactName);
        assertEquals("[+44 20 7946 0001]", ada.phoneNumbers.toString());
        assertEquals("[ada@example.com]", ada.emailIds.toString());
        assertEquals("Alan Turing", device.contacts.get(1).contactName);
        assertEquals("phone-1\n", texts(list));
    }
}
