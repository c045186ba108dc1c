package com.mivinex.onyx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import backend.BackendServer;

import com.mivinex.onyx.ui.main.MainActivityPro;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement in-process and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "password1";
    private static int users;
    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            deleteTree(new File("target/backend-test"));
        }
        server = BackendServer.start(new File("target/backend-test"));
    }

    /** Robolectric keeps earlier tests' activities alive; a night-mode change would recreate them. */
    @After
    public void forgetActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** A new user of the given role in the replacement's store. */
    protected static String newUser(String role) {
        String name = "user" + (++users) + "x" + (System.nanoTime() % 100000);
        server.store.addUser(name, PASSWORD, name + "@example.com", role);
        return name;
    }

    /** Idles the main looper until done holds (Volley delivers its answers there). */
    protected static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The activity that from started next, once it has started one. */
    protected static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs user in with the stored credentials, as the launcher does, and opens the screen it routes to. */
    protected static <T extends Activity> T loginAs(String user) throws Exception {
        return launch(routeAfterLogin(user));
    }

    /** The screen that the launcher's auto-login with user's stored credentials routes to. */
    protected static Intent routeAfterLogin(String user) {
        return nextStarted(startAs(user, PASSWORD));
    }

    /** Stores credentials as a successful login does and starts the launcher, whose auto-login uses them. */
    protected static MainActivityPro startAs(String user, String password) {
        storeCredentials(user, password);
        return Robolectric.buildActivity(MainActivityPro.class).setup().get();
    }

    /** The credentials that a successful login stores. */
    protected static void storeCredentials(String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.login_pref_name), Context.MODE_PRIVATE)
                .edit().putString("username", user).putString("password", password).commit();
    }

    /** The plan dialog that the billing flow shows to a user without a paid role. */
    protected static Dialog planDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that the view tree shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
