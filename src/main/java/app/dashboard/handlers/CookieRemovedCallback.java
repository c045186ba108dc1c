package app.dashboard.handlers;

import android.util.Log;
import android.webkit.ValueCallback;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Logs whether cookie removal succeeded; obj is the Boolean result. Reading inAddMode has no
 * effect.
 */
public final class CookieRemovedCallback implements ValueCallback {
    public static final CookieRemovedCallback INSTANCE = new CookieRemovedCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean removed = (Boolean) obj;
        boolean inAddMode = DashboardActivity.inAddMode;
        Log.d("Logout", "Cookies removed: " + removed);
    }
}
