/*
 * Drives the Pro dashboard through its options menu and checks each settings job against the
 * server's store: updating name, email and password, applying server-held preferences at start,
 * editing preferences, deleting the account, the dashboard message, and logging out. Each test
 * makes a gold user, opens its dashboard with open from DashboardTest, acts on views, and waits
 * with idleUntil for answers that arrive later. The open helper returns only once the account rows
 * are listed and the gate's starts are discarded. Results are read from the server store and from
 * the app's user preferences file through userPref. Two tests change process-wide state that the
 * After hook resets.
 */
package com.mivinex.onyx.ui.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import backend.Store;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.main.MainActivityPro;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 to 29: account settings, preferences, deleting the account, the dashboard message, log out. */
public class DashboardSettingsTest extends DashboardTest {

    /**
     * Runs after every test, because serverPreferencesAppliedAtStart switches the process-wide
     * default night mode to dark and dashboardMessage changes the store's latest version; both go
     * back to light and "1.0" before the next test.
     */
    @After
    public void lightTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        server.store.latestAppVersion = "1.0";
    }

    /**
     * Builds a throwaway PopupMenu only to get a Menu instance, lets the activity inflate its
     * options into it, then hands the chosen item back as if it were tapped; if item is not in the
     * inflated menu, findItem returns null and onOptionsItemSelected receives that null.
     */
    private static void menu(DashboardActivityPro dashboard, int item) {
        PopupMenu popup = new PopupMenu(dashboard, dashboard.getWindow().getDecorView());
        dashboard.onCreateOptionsMenu(popup.getMenu());
        dashboard.onOptionsItemSelected(popup.getMenu().findItem(item));
    }

    private static TextView field(DashboardActivityPro dashboard, int id) {
        return dashboard.findViewById(id);
    }

    /**
     * Reads key from the private preferences file named by the user_pref_name resource, returning
     * null when the key was never written.
     */
    private static String userPref(Context context, String key) {
        return context.getSharedPreferences(context.getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void accountSettings() {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        // The settings panel opened from the menu is expected to prefill the email as the user
        // name followed by "@example.com".
        menu(dashboard, R.id.updateSettingsMenuItem);
        assertTrue(dashboard.findViewById(R.id.updateSettings).isShown());
        assertEquals(user + "@example.com", field(dashboard, R.id.EditEmail).getText().toString());

        TextView message = field(dashboard, R.id.updateSettingsMessage);
        field(dashboard, R.id.EditName).setText("Ada Lovelace");
        field(dashboard, R.id.EditEmail).setText("ada@example.com");
        // A wrong old password must block the whole update: the incorrect-password text is shown
        // and the stored email stays unchanged, even though the name and email fields were edited.
        field(dashboard, R.id.EditOldPassword).setText("not my password");
        dashboard.findViewById(R.id.updateSettingsButton).performClick();
        idleUntil(message::isShown);
        assertEquals(dashboard.getString(R.string.update_settings_incorrect_password), message.getText().toString());
        assertEquals(user + "@example.com", server.store.user(user).email);

        // PASSWORD is the user's real password, as logOut's final check shows, so the same edits
        // plus a new password are accepted.
        field(dashboard, R.id.EditOldPassword).setText(PASSWORD);
        field(dashboard, R.id.EditNewPassword).setText("new password");
        dashboard.findViewById(R.id.updateSettingsButton).performClick();
        String done = dashboard.getString(R.string.update_settings_success_message);
        // The message view is already visible from the failed try, so waiting on isShown would end
        // at once; this wait is on the success text instead.
        idleUntil(() -> done.equals(message.getText().toString()));
        assertEquals(done, message.getText().toString());
        // After success the old-password field is cleared, and the store holds the new name, email
        // and password.
        assertEquals("", field(dashboard, R.id.EditOldPassword).getText().toString());
        Store.User stored = server.store.user(user);
        assertEquals("Ada Lovelace", stored.name);
        assertEquals("ada@example.com", stored.email);
        assertTrue(server.store.checkPassword(user, "new password"));
    }

    @Test
    public void serverPreferencesAppliedAtStart() {
        String user = newUser("gold");
        // Preferences placed in the server store before opening must reach the local user
        // preferences file; they arrive later, so the test waits until dark_theme is written
        // before reading the rest.
        server.store.user(user).prefs.put("date_format", "yyyy-MM-dd HH:mm:ss");
        server.store.user(user).prefs.put("compress_extension", ".7z");
        server.store.user(user).prefs.put("dark_theme", "true");
        DashboardActivityPro dashboard = open(user).get();
        idleUntil(() -> "true".equals(userPref(dashboard, "dark_theme")));

        assertEquals("yyyy-MM-dd HH:mm:ss", userPref(dashboard, "date_format"));
        assertEquals(".7z", userPref(dashboard, "compress_extension"));
        // encrypt_extension was never set on the server, yet ".enc" is expected locally for it.
        assertEquals(".enc", userPref(dashboard, "encrypt_extension"));
        // dark_theme "true" also switches the process-wide night mode, which lightTheme resets
        // afterwards.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void preferencesPanel() {
        String user = newUser("gold");
        // Only encrypt_extension is set on the server, so the panel is expected to show ".zip" and
        // the "MM-dd-yyyy hh:mm:ss" format for the others.
        server.store.user(user).prefs.put("encrypt_extension", ".locked");
        DashboardActivityPro dashboard = open(user).get();
        menu(dashboard, R.id.updatePreferencesMenuItem);
        assertTrue(dashboard.findViewById(R.id.updatePreferences).isShown());
        TextView encrypt = field(dashboard, R.id.EditEncryptExtension);
        // The panel fills from a later answer, so the test waits for the server's ".locked" before
        // reading the other fields.
        idleUntil(() -> ".locked".equals(encrypt.getText().toString()));
        assertEquals(".zip", field(dashboard, R.id.EditCompressExtension).getText().toString());
        assertEquals("MM-dd-yyyy hh:mm:ss", ((Spinner) dashboard.findViewById(R.id.EditDateFormat)).getSelectedItem());

        // An empty compress extension is refused at once: the error is read right after the click,
        // with no idling.
        field(dashboard, R.id.EditCompressExtension).setText("");
        dashboard.findViewById(R.id.updatePreferencesButton).performClick();
        assertEquals(dashboard.getString(R.string.invalid_compress_extension),
                ((TextInputLayout) dashboard.findViewById(R.id.TextInputLayout_editCompressExtension)).getError());

        // Spinner position 4 of the date-format list saves "dd-MM-yyyy HH:mm:ss" and position 1 of
        // the overwrite list saves "false", as the asserts below show.
        field(dashboard, R.id.EditCompressExtension).setText(".tgz");
        ((Spinner) dashboard.findViewById(R.id.EditDateFormat)).setSelection(4);
        ((Spinner) dashboard.findViewById(R.id.EditOverwriteFile)).setSelection(1);
        dashboard.findViewById(R.id.updatePreferencesButton).performClick();
        TextView message = field(dashboard, R.id.updatePreferencesMessage);
        idleUntil(message::isShown);
        assertEquals(dashboard.getString(R.string.update_preferences_success_message), message.getText().toString());
        Store.User stored = server.store.user(user);
        assertEquals(".tgz", stored.prefs.get("compress_extension"));
        assertEquals("dd-MM-yyyy HH:mm:ss", stored.prefs.get("date_format"));
        assertEquals("false", stored.prefs.get("overwrite_file"));
        // The saved value is written to the local preferences as well as to the server.
        assertEquals(".tgz", userPref(dashboard, "compress_extension"));
    }

    @Test
    public void deleteTheUsersAccount() throws Exception {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        menu(dashboard, R.id.updateSettingsMenuItem);
        // The delete link sits in the settings panel, which is why that panel is opened first; the
        // confirmation dialog's positive button then confirms.
        dashboard.findViewById(R.id.textViewDeleteAccount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The asserts right after expect the store to have dropped both the user and its drives
        // directory by the time this start is seen.
        Intent start = nextStarted(dashboard);
        assertNull(server.store.user(user));
        assertFalse(server.store.drivesDir(user).exists());
        assertEquals(MainActivityPro.class.getName(), start.getComponent().getClassName());
        // Launching that intent must show the main screen's notice with the account-deleted
        // message.
        launch(start);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.your_account_has_been_deleted), shadowOf(notice).getMessage().toString());
    }

    @Test
    public void dashboardMessage() throws Exception {
        // 1.0.1 counts as newer than the running app and 1.0.0 does not, as the two halves of this
        // test expect.
        server.store.latestAppVersion = "1.0.1";
        String user = newUser("gold");
        TextView update = open(user).get().findViewById(R.id.dashboardMessage);
        idleUntil(update::isShown);
        assertTrue(update.getText().toString().startsWith("A new version is available"));

        // no newer version: the base dashboard (free app) offers Pro, the Pro one shows nothing
        server.store.latestAppVersion = "1.0.0";
        DashboardActivityPro pro = open(user).get();
        // The base DashboardActivity is launched directly with a silver role, not through the
        // gate, so it can be compared with the Pro dashboard under the same store.
        DashboardActivity base = launch(new Intent(pro, DashboardActivity.class).putExtra("username", user).putExtra("role", "silver"));
        TextView offer = base.findViewById(R.id.dashboardMessage);
        idleUntil(offer::isShown);
        assertTrue(offer.getText().toString().startsWith("Get more with the Pro version"));
        // The Pro dashboard's message view is GONE, not merely empty.
        assertEquals(View.GONE, pro.findViewById(R.id.dashboardMessage).getVisibility());
    }

    @Test
    public void logOut() throws Exception {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        // Logging out starts MainActivityPro and removes the saved username from the login
        // preferences file.
        menu(dashboard, R.id.logout);

        Intent start = nextStarted(dashboard);
        assertEquals(MainActivityPro.class.getName(), start.getComponent().getClassName());
        SharedPreferences login = dashboard.getSharedPreferences(dashboard.getString(R.string.login_pref_name), Context.MODE_PRIVATE);
        assertNull(login.getString("username", null));
        // The relaunched main screen shows the login button again.
        MainActivityPro pager = launch(start);
        assertTrue(pager.findViewById(R.id.loginImageButton).isShown());
        // the server keeps the user; only this phone forgot the login
        assertTrue(server.store.checkPassword(user, PASSWORD));
    }
}
