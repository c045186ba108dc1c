/*
 * Tests the Pro login screen against the test server: auto-login with stored credentials, the
 * sign-up, login, forgot and reset pages of its ViewPager, and the role check that sends gold and
 * platinum users to the dashboard and silver users to the subscription plans. Each test makes its
 * own user in the server's store and types into fields with submit. It then waits for the
 * asynchronous answer before checking the started Intent, the error views, the login preferences
 * or the store. Pages go by index: 0 sign-up, 1 login, 2 forgot password, 3 reset.
 */
package com.mivinex.onyx.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (auto-login), 3 (log in), 4 (sign up), 5 (reset password) and 8 (the role gate). */
public class LoginTest extends AppTest {

    /** The Pro login pager (no stored credentials) turned to page. */
    private static MainActivityPro page(int page) {
        // setup() takes the activity to resumed, so the pager and its pages exist before
        // setCurrentItem is called.
        MainActivityPro activity = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.horizontalViewPager)).setCurrentItem(page);
        // Idling the main looper lets the page change and any posted work finish before callers
        // look up fields.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types values into fields, then presses button. */
    private static void submit(MainActivityPro activity, int button, int[] fields, String... values) {
        // fields and values pair by index, so values must hold at least as many entries as fields,
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) activity.findViewById(fields[i])).setText(values[i]);
        }
        // The click only starts the request, so callers wait for its answer afterwards.
        activity.findViewById(button).performClick();
    }

    /**
     * Reads a key from the login preferences file; null means it was never written, which the
     * tests use to show that no credentials were saved.
     */
    private static String loginPref(Context context, String key) {
        return context.getSharedPreferences(context.getString(R.string.login_pref_name), Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void autoLoginWithStoredCredentialsPassesTheRoleGate() {
        String gold = newUser("gold");
        // A gold user's login routes to the dashboard, with the username and role carried as
        // Intent extras.
        Intent started = routeAfterLogin(gold);
        assertEquals(DashboardActivityPro.class.getName(), started.getComponent().getClassName());
        assertEquals(gold, started.getStringExtra("username"));
        assertEquals("gold", started.getStringExtra("role"));

        // stored credentials the server refuses: the login pager shows
        MainActivityPro refused = startAs(gold, "not-the-password");
        // A refused auto-login leaves the activity on the login pager, so the pager and login
        // button appear and no activity is started.
        idleUntil(() -> refused.findViewById(R.id.horizontalViewPager) != null);
        assertNotNull(refused.findViewById(R.id.loginImageButton));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void logInFromTheLoginPage() {
        String platinum = newUser("platinum");
        MainActivityPro activity = page(1);
        int[] fields = {R.id.loginUsername, R.id.loginPassword};
        // A blank username (a single space) fails the local check and sets the error on the
        // username layout at once, with no wait for the server.
        submit(activity, R.id.loginImageButton, fields, " ", PASSWORD);
        assertEquals(activity.getString(R.string.invalid_username),
                ((TextInputLayout) activity.findViewById(R.id.loginTextInputLayoutUsername)).getError().toString());

        // A wrong password reaches the server, whose refusal shows the invalid_login text and
        // leaves no username in the login preferences.
        submit(activity, R.id.loginImageButton, fields, platinum, "wrong-password");
        TextView error = activity.findViewById(R.id.loginTextView2);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.invalid_login), error.getText().toString());
        assertNull(loginPref(activity, "username"));

        submit(activity, R.id.loginImageButton, fields, platinum, PASSWORD);
        // On success the platinum user goes to the dashboard, and both the username and the
        // password are saved in the login preferences.
        Intent started = nextStarted(activity);
        assertEquals(DashboardActivityPro.class.getName(), started.getComponent().getClassName());
        assertEquals("platinum", started.getStringExtra("role"));
        assertEquals(platinum, loginPref(activity, "username"));
        assertEquals(PASSWORD, loginPref(activity, "password"));

        // the screen closes while a login is on its way: its answer finds nothing to act on
        activity.getSharedPreferences(activity.getString(R.string.login_pref_name), Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the saved credentials first keeps this activity from logging in by itself, so
        // it opens on the pager. The controller is kept so the activity can be destroyed while its
        // request is pending.
        ActivityController<MainActivityPro> closing = Robolectric.buildActivity(MainActivityPro.class).setup();
        ((ViewPager) closing.get().findViewById(R.id.horizontalViewPager)).setCurrentItem(1);
        submit(closing.get(), R.id.loginImageButton, fields, platinum, PASSWORD);
        closing.pause().stop().destroy();
        // Runs the looper for 1500 ms of wall-clock time to give the pending answer time to
        // arrive. The checks after it show that the destroyed screen neither started the dashboard
        // nor saved credentials.
        long answered = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(closing.get()).getNextStartedActivity());
        assertNull(loginPref(activity, "username"));
    }

    @Test
    public void roleGateSendsSilverToBilling() {
        String silver = newUser("silver");
        MainActivityPro activity = page(1);
        // A silver user's login ends at the plan dialog instead of the dashboard.
        submit(activity, R.id.loginImageButton, new int[]{R.id.loginUsername, R.id.loginPassword}, silver, PASSWORD);
        Dialog plans = planDialog();
        assertTrue(texts(plans.getWindow().getDecorView()).contains(activity.getString(R.string.monthly_subscription_plan)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpMakesASilverUserWhoMeetsBilling() {
        MainActivityPro activity = page(0);
        // The nanoTime suffix varies the name between runs, so it is unlikely to clash with a user
        // already in the store.
        String name = "newuser" + System.nanoTime() % 100000;
        int[] fields = {R.id.signupEmail, R.id.signupUsername, R.id.signupPassword};
        // A malformed address fails the email check at once, before any request is sent.
        submit(activity, R.id.signupImageButton, fields, "not-an-email", name, PASSWORD);
        assertEquals(activity.getString(R.string.incorrect_email),
                ((TextInputLayout) activity.findViewById(R.id.signupTextInputLayoutSignupEmail)).getError().toString());

        // A valid sign-up creates a silver user on the server and logs it in, so it reaches the
        // plan dialog and its username is saved.
        submit(activity, R.id.signupImageButton, fields, name + "@example.com", name, PASSWORD);
        planDialog();
        assertEquals("silver", server.store.role(name));
        assertTrue(server.store.checkPassword(name, PASSWORD));
        assertEquals(name, loginPref(activity, "username"));

        // the name is taken now: the server's reason shows
        activity.getSharedPreferences(activity.getString(R.string.login_pref_name), Context.MODE_PRIVATE).edit().clear().commit();
        // Signing up again with the same username brings back the server's own message as the
        // error text.
        MainActivityPro again = page(0);
        submit(again, R.id.signupImageButton, fields, "other@example.com", name, PASSWORD);
        TextView error = again.findViewById(R.id.signupTextView2);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Username already exists", error.getText().toString());
    }

    @Test
    public void resetPasswordWithTheIssuedCode() {
        String user = newUser("gold");
        MainActivityPro activity = page(2);
        ViewPager pager = activity.findViewById(R.id.horizontalViewPager);
        // Once the code is sent, the pager moves itself to page 3, the reset form.
        submit(activity, R.id.sendResetCode, new int[]{R.id.forgotEmail}, user + "@example.com");
        idleUntil(() -> pager.getCurrentItem() == 3);
        String code = server.store.resetCode(user);
        assertNotNull(code);

        int[] fields = {R.id.resetCode, R.id.resetNewPassword, R.id.resetConfirmPassword};
        // Sends a code that differs from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000. The server therefore refuses it.
        submit(activity, R.id.send_link, fields, "000000".equals(code) ? "111111" : "000000", "newpass99", "newpass99");
        TextView error = activity.findViewById(R.id.reset_password_textview2);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid code", error.getText().toString());

        submit(activity, R.id.send_link, fields, code, "newpass99", "newpass99");
        // The right code changes the password, returns the pager to the login page (1) and shows
        // the reset_password_success toast; the old password no longer matches.
        idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(activity.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.checkPassword(user, "newpass99"));
        assertFalse(server.store.checkPassword(user, PASSWORD));
    }
}
