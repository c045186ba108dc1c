/*
 * Drives each linking flow behind the Pro dashboard's add button against the in-process backend,
 * then checks both the new row and the stored account. For Google, Dropbox and Box, the signed-in
 * account comes from static chosenAccount fields that are set before the provider is tapped.
 * OneDrive goes through a DashboardWebView whose redirect carries the code, and Amazon S3 goes
 * through a form that is checked field by field. Results of activities started for a result are
 * passed back by hand with receiveResult, while Dropbox and Box complete on a pause and resume.
 * The re-link tests start from an expired account and check that it becomes usable again without
 * adding a row.
 */
package com.mivinex.onyx.ui.dashboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;
import backend.Store;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.android.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 to 21: linking drives from the Pro dashboard, and re-linking expired ones. */
public class DashboardLinkDrivesTest extends DashboardTest {

    /**
     * The chosenAccount fields are static, so a value set by one test would otherwise carry into
     * the next.
     */
    @After
    public void nobodySignsIn() {
        GoogleSignIn.chosenAccount = null;
        BoxSession.chosenAccount = null;
        Auth.chosenAccount = null;
        Auth.startOAuth2Authentication(null, null);
    }

    /** Taps the add button, then the provider's icon. */
    private static void add(DashboardActivityPro dashboard, int provider) {
        // The fab opens the provider icons; the click goes to the first child of the provider's
        // LinearLayout, which is the icon itself.
        dashboard.fab.performClick();
        assertTrue(dashboard.findViewById(R.id.iconsContainer).isShown());
        ((LinearLayout) dashboard.findViewById(provider)).getChildAt(0).performClick();
    }

    private static Store.Account account(String user, String name) {
        return server.store.user(user).accounts.get(name);
    }

    @Test
    public void linkOneDrive() {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        add(dashboard, R.id.layoutFabOneDrive);

        // OneDrive sign-in is started for a result with request code 9002.
        ShadowActivity.IntentForResult signIn = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(9002, signIn.requestCode);
        // The web page is started from a copy of the intent, so signIn.intent is left as it was
        // for receiveResult below.
        DashboardWebView page = Robolectric.buildActivity(DashboardWebView.class, new Intent(signIn.intent)).setup().get();
        WebView web = page.findViewById(R.id.onedriveWebView);
        // The page opens the backend's onedrive_signin address with a client_id query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BackendServer.BASE + "/onedrive_signin?client_id="));
        // the sign-in page's part: it redirects with the code
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.BASE + "/onedrive_redirect?code=me%40live.example");
        // Handling the redirect finishes the page; its result code and intent are then delivered
        // to the dashboard by hand, because Robolectric does not pass results between activities.
        assertTrue(page.isFinishing());
        shadowOf(dashboard).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals("Storage,Phone,me@live.example", names(rows(dashboard, 3)));
        assertEquals("onedrive", account(user, "me@live.example").provider);
        assertTrue(server.store.accountDir(user, "me@live.example").isDirectory());
    }

    @Test
    public void linkGoogleDrive() {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        GoogleSignIn.chosenAccount = "me@gmail.example";
        add(dashboard, R.id.layoutFabGDrive);

        ShadowActivity.IntentForResult signIn = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // The started intent is returned as the result data; the chosenAccount set before the tap
        // decides which account gets linked.
        shadowOf(dashboard).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);

        assertEquals("Storage,Phone,me@gmail.example", names(rows(dashboard, 3)));
        assertEquals("gdrive", account(user, "me@gmail.example").provider);
    }

    @Test
    public void linkDropbox() {
        String user = newUser("gold");
        // Dropbox needs the controller rather than just the activity, because the token is picked
        // up when the dashboard resumes.
        ActivityController<DashboardActivityPro> controller = open(user);
        Auth.chosenAccount = "me@dropbox.example";
        add(controller.get(), R.id.layoutFabDropbox);
        // back from the Dropbox page: the token is sent and the dashboard opens again
        controller.pause().resume();

        // Resuming sends the token and starts a new dashboard; nextStarted waits for that intent,
        // then idleUntil waits for the store to hold the account.
        Intent again = nextStarted(controller.get());
        idleUntil(() -> account(user, "me@dropbox.example") != null);
        assertEquals("dropbox", account(user, "me@dropbox.example").provider);
        // The started intent is launched to check that the reopened dashboard lists the new
        // account.
        DashboardActivityPro reopened = Robolectric.buildActivity(DashboardActivityPro.class, again).setup().get();
        assertEquals("Storage,Phone,me@dropbox.example", names(rows(reopened, 3)));
        // back to the first dashboard: the token is not sent again
        controller.pause().resume();
        // nextStarted already took the earlier intent, so any intent found now would have come
        // from this second resume.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void linkBox() {
        String user = newUser("gold");
        ActivityController<DashboardActivityPro> controller = open(user);
        BoxSession.chosenAccount = "me@box.example";
        add(controller.get(), R.id.layoutFabBox);
        assertTrue(controller.get().findViewById(R.id.layoutFabBox).isShown());   // gold: Box is offered
        // Pausing and resuming is how the test returns from the Box page; unlike Dropbox, the
        // account shows up on this same dashboard with no new activity.
        controller.pause().resume();

        assertEquals("Storage,Phone,me@box.example", names(rows(controller.get(), 3)));
        assertEquals("box", account(user, "me@box.example").provider);
    }

    @Test
    public void linkAmazonS3() {
        String user = newUser("gold");
        DashboardActivityPro dashboard = open(user).get();
        add(dashboard, R.id.layoutFabS3Drive);

        TextInputLayout accessKey = dashboard.findViewById(R.id.TextInputLayout_addAccessKey);
        // The first submit with empty fields sets the access key error; once key and secret are
        // filled, the next submit sets the region error and clears the access key error.
        dashboard.findViewById(R.id.submitButton).performClick();
        assertEquals(dashboard.getString(R.string.invalid_access_key), accessKey.getError());
        accessKey.getEditText().setText("AKIAEXAMPLE");
        ((TextInputLayout) dashboard.findViewById(R.id.TextInputLayout_addSecretKey)).getEditText().setText("secret");
        TextInputLayout region = dashboard.findViewById(R.id.TextInputLayout_addRegion);
        dashboard.findViewById(R.id.submitButton).performClick();
        assertEquals(dashboard.getString(R.string.invalid_region), region.getError());
        assertNull(accessKey.getError());
        region.getEditText().setText("eu-west-1");
        dashboard.findViewById(R.id.submitButton).performClick();

        assertEquals("Storage,Phone,AKIAEXAMPLE", names(rows(dashboard, 3)));
        // After a successful submit the form is gone, so the submit button is no longer in the
        // view tree.
        assertNull(dashboard.findViewById(R.id.submitButton));
        // The access key becomes the account name, stored with provider s3drive.
        assertEquals("s3drive", account(user, "AKIAEXAMPLE").provider);
    }

    /** Taps Re-authenticate on the row and confirms. */
    private static void reauthenticate(ListView list, String name) {
        // The row must be expired, so Open is hidden before the tap; the dialog's positive button
        // confirms, and one idle lets the work that follows start.
        View row = row(list, name);
        assertFalse(row.findViewById(R.id.openAccount).isShown());
        row.findViewById(R.id.reauthenticateAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void relinkTheUnixAccount() {
        String user = newUser("gold");
        // With no accounts linked, the list has only its two standing rows; the expired one here
        // is Store.UNIX_ACCOUNT.
        server.store.setExpired(user, Store.UNIX_ACCOUNT, true);
        DashboardActivityPro dashboard = open(user).get();
        ListView list = rows(dashboard, 2);
        reauthenticate(list, Store.UNIX_ACCOUNT);

        // Relinking this account needs no provider sign-in: the row becomes openable, the count
        // stays at 2, the store clears expired and the dashboard's reauthenticate flag is back to
        // false.
        idleUntil(() -> row(list, Store.UNIX_ACCOUNT).findViewById(R.id.openAccount).isShown());
        assertTrue(row(list, Store.UNIX_ACCOUNT).findViewById(R.id.openAccount).isShown());
        assertEquals(2, list.getChildCount());
        assertFalse(account(user, Store.UNIX_ACCOUNT).expired);
        assertFalse(dashboard.reauthenticate);
    }

    @Test
    public void reauthenticateAnExpiredAccount() {
        String user = newUser("gold");
        server.store.addAccount(user, "work@gmail.example", "gdrive");
        server.store.setExpired(user, "work@gmail.example", true);
        DashboardActivityPro dashboard = open(user).get();
        ListView list = rows(dashboard, 3);
        // The chosen Google account matches the expired one, so sign-in relinks it; the unchanged
        // counts of 3 rows and 3 stored accounts show that it was not added a second time.
        GoogleSignIn.chosenAccount = "work@gmail.example";
        reauthenticate(list, "work@gmail.example");
        ShadowActivity.IntentForResult signIn = shadowOf(dashboard).getNextStartedActivityForResult();
        shadowOf(dashboard).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);

        idleUntil(() -> row(list, "work@gmail.example").findViewById(R.id.openAccount).isShown());
        assertTrue(row(list, "work@gmail.example").findViewById(R.id.openAccount).isShown());
        assertEquals(3, list.getChildCount());
        assertFalse(account(user, "work@gmail.example").expired);
        assertEquals(3, server.store.user(user).accounts.size());
    }
}
