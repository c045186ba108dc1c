package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

/**
 * Shared stateless instance. Errors given to it are dropped without being reported.
 */
public final class AutoSyncNoOpErrorCallback implements com.android.volley.Response.ErrorListener {

    public static final AutoSyncNoOpErrorCallback INSTANCE = new AutoSyncNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        int defaultZero = AutoSyncService.defaultZero;
    }
}
