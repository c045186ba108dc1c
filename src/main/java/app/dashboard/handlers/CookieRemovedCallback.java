package app.dashboard.handlers;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Logs whether cookie removal succeeded; obj is the Boolean result.
 */
public final class CookieRemovedCallback implements ValueCallback {
    public static final CookieRemovedCallback INSTANCE = new CookieRemovedCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean removed = (Boolean) obj;
        Log.d("Logout", "Cookies removed: " + removed);
    }
}
