package app.sync.upload;

import org.json.JSONObject;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class AutoSyncNoOpResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public static final AutoSyncNoOpResponseCallback INSTANCE = new AutoSyncNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void onResponse(JSONObject obj) {
        int defaultZero = AutoSyncService.defaultZero;
    }
}
