/*
 * Every test first calls openDevice. It seeds the test server's store with a gold user and one
 * device holding two contacts, logs in and taps the device row's open icon. It then launches the
 * resulting ContactsActivity and waits for both contacts to appear. The tests then check the list
 * and a failed refetch, the details dialog, and saving into DeviceContacts after the write
 * permission is granted.
 */
package app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import backend.Store;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 76 to 78: a backed-up device's contacts, opened from its row on the Pro dashboard. */
public class ContactsTest extends AppTest {

    /**
     * The id is the name's first letter, "Z" and "A" for the two seeded contacts, so they stay
     * distinct. One phone is always added; emails are optional.
     */
    private static Store.Contact contact(String name, String phone, String... emails) {
        Store.Contact c = new Store.Contact();
        c.clientContactId = name.substring(0, 1);
        c.contactName = name;
        c.phoneNumbers.add(phone);
        c.emailIds.addAll(Arrays.asList(emails));
        return c;
    }

    /** A gold user whose device holds two contacts; opens it from its row as the user does. */
    private static ContactsActivity openDevice() throws Exception {
        String user = newUser("gold");
        // "phone-7" is the device id that the opened screen must carry, checked at the launch
        // below.
        Store.Device device = server.store.device(user, "phone-7");
        // Zoe is stored before Ada, so the list order Ada then Zoe shows that the screen sorts by
        // name rather than keeping store order.
        device.contacts.add(contact("Zoe Quinn", "555-0199"));
        device.contacts.add(contact("Ada Lovelace", "555-0100", "ada@example.com", "ada@work.example"));
        DashboardActivityPro dash = loginAs(user);
        ListView devices = dash.findViewById(R.id.deviceListView);
        idleUntil(() -> devices.getChildCount() == 1);
        devices.getChildAt(0).findViewById(R.id.openDevice).performClick();
        // nextStarted takes the intent the open click started from the dashboard, and launch runs
        // it as a real activity.
        ContactsActivity screen = launch(nextStarted(dash));
        assertEquals("phone-7", screen.deviceId);
        ListView list = screen.findViewById(R.id.contactsListView);
        idleUntil(() -> list.getChildCount() == 2);
        return screen;
    }

    @Test
    public void browseContacts() throws Exception {
        ContactsActivity screen = openDevice();
        assertEquals("Ada Lovelace\nZoe Quinn\n", texts(screen.findViewById(R.id.contactsListView)));

        // the session has ended, and the server is out of reach when the screen logs in again: it says so
        server.store.endSessions(screen.getSharedPreferences(screen.getString(R.string.login_pref_name), 0).getString("username", null));
        screen.fetchContacts();
        Thread.sleep(1000);   // the "Session Expired" answer arrives and waits on the main looper
        // With the server stopped, the screen's fresh login cannot connect, so the fetch ends with
        // the could_not_fetch_contacts toast.
        server.stop();
        String error = screen.getString(R.string.could_not_fetch_contacts);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactDetails() throws Exception {
        ContactsActivity screen = openDevice();
        ListView list = screen.findViewById(R.id.contactsListView);
        // Position 0 is Ada Lovelace after sorting, the contact with two emails, so the dialog
        // must list both email addresses.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ada Lovelace\n" + screen.getString(R.string.phone_numbers) + "\n555-0100\n"
                + screen.getString(R.string.email_addresses) + "\nada@example.com\nada@work.example\n"));
    }

    @Test
    public void saveToDevice() throws Exception {
        // The provider must be registered before the save runs, otherwise Robolectric has no
        // contacts authority to write to.
        DeviceContacts.install();
        ContactsActivity screen = openDevice();
        PopupMenu popup = new PopupMenu(screen, screen.getWindow().getDecorView());
        screen.onCreateOptionsMenu(popup.getMenu());
        screen.onOptionsItemSelected(popup.getMenu().findItem(R.id.saveToDevice));
        // Request code 1 is asserted here so that the simulated permission result below uses the
        // code the screen expects.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The grant above does not call back on its own, so the permission result is delivered to
        // the screen directly.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.contacts_saved_successfully), ShadowToast.getTextOfLatestToast());

        // One builder collects names sorted by display_name, then emails in insert order. Zoe has
        // no email, so exactly two addresses follow the names.
        StringBuilder phone = new StringBuilder();
        try (Cursor c = screen.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name")) {
            while (c.moveToNext()) phone.append(c.getString(c.getColumnIndex("display_name"))).append(';');
        }
        try (Cursor c = screen.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) phone.append(c.getString(c.getColumnIndex("data1"))).append(';');
        }
        assertEquals("Ada Lovelace;Zoe Quinn;ada@example.com;ada@work.example;", phone.toString());
    }
}
