/*
 * Checks what MainActivityPro does when started and from its options menu. A first start writes
 * default language, column, frequency, sync and auto-refresh preferences and applies light mode. A
 * later start keeps stored choices, applies dark mode from the user preferences and shows a
 * deleted-account notice when asked. Each menu item opens MainWebview with its page address, and
 * the web view's Home item goes back through MainActivityPro, where a stored silver login meets
 * the plan dialog instead of the dashboard.
 */
package com.mivinex.onyx.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.main.MainWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (launcher start) and 6 (web pages from the menu). */
public class StartTest extends AppTest {

    /**
     * Reads a string from the preferences file named by the given string resource; null means the
     * key was never written.
     */
    private static String pref(Context context, int file, String key) {
        return context.getSharedPreferences(context.getString(file), Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void launcherStartWritesDefaultsFollowsDarkThemeAndShowsDeletedNotice() {
        // A first start on empty preferences; each assertion below checks a default this start
        // writes.
        MainActivityPro first = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        assertEquals("en", pref(first, R.string.lang_pref_name, "languageCode"));
        assertEquals("date", pref(first, R.string.col_pref_name, "columnCode"));
        assertEquals("no", pref(first, R.string.freq_pref_name, "frequencyCode"));
        assertEquals("no", pref(first, R.string.freq_sync_pref_name, "frequencySyncCode"));
        assertEquals("no", pref(first, R.string.auto_refresh_pref_name, "autoRefreshOption"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // a stored choice survives the next start
        first.getSharedPreferences(first.getString(R.string.col_pref_name), Context.MODE_PRIVATE)
                .edit().putString("columnCode", "size").commit();
        first.getSharedPreferences(first.getString(R.string.freq_pref_name), Context.MODE_PRIVATE)
                .edit().putString("frequencyCode", "twelve").commit();
        first.getSharedPreferences(first.getString(R.string.freq_sync_pref_name), Context.MODE_PRIVATE)
                .edit().putString("frequencySyncCode", "six").commit();
        SharedPreferences user = first.getSharedPreferences(first.getString(R.string.user_pref_name), Context.MODE_PRIVATE);
        // dark_theme is stored as the string "true", and the next start reads it and sets the
        // default night mode to MODE_NIGHT_YES.
        user.edit().putString("dark_theme", "true").commit();
        // The isDeleteAccount extra makes the start show the your_account_has_been_deleted alert,
        // which its positive button closes.
        Intent deleted = new Intent().putExtra("isDeleteAccount", true);
        MainActivityPro next = Robolectric.buildActivity(MainActivityPro.class, deleted).setup().get();
        // Values written before this start are kept, not reset to the defaults.
        assertEquals("size", pref(next, R.string.col_pref_name, "columnCode"));
        assertEquals("twelve", pref(next, R.string.freq_pref_name, "frequencyCode"));
        assertEquals("six", pref(next, R.string.freq_sync_pref_name, "frequencySyncCode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(next.getString(R.string.your_account_has_been_deleted), shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void menuItemsOpenTheirPagesInTheWebView() throws Exception {
        MainActivityPro activity = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        // The PopupMenu only supplies a Menu for onCreateOptionsMenu to fill, so items can be
        // found by id and passed to onOptionsItemSelected.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        activity.onCreateOptionsMenu(popup.getMenu());
        // items and pages pair by index: selecting items[i] must start MainWebview with the string
        // pages[i] as its url extra.
        int[] items = {R.id.aboutUs, R.id.termsAndConditions, R.id.privacyPolicy, R.id.help, R.id.faq, R.id.feedback, R.id.blog};
        int[] pages = {R.string.about_us, R.string.terms_and_conditions, R.string.privacy_policy, R.string.help,
                R.string.faq, R.string.feedback, R.string.blog};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(popup.getMenu().findItem(items[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainWebview.class.getName(), started.getComponent().getClassName());
            assertEquals(activity.getString(pages[i]), started.getStringExtra("url"));
        }

        // Home goes back through the launcher's role gate: a silver user meets the plans, no dashboard
        storeCredentials(newUser("silver"), PASSWORD);
        // Home in MainWebview starts MainActivityPro, which is launched here so that its role
        // check runs with the silver credentials stored above.
        MainWebview page = Robolectric.buildActivity(MainWebview.class).setup().get();
        page.onOptionsItemSelected(popup.getMenu().findItem(R.id.home));
        MainActivityPro home = launch(shadowOf(page).getNextStartedActivity());
        assertTrue(texts(planDialog().getWindow().getDecorView()).contains(home.getString(R.string.monthly_subscription_plan)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
