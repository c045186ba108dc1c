package app.sync.upload;

import org.json.JSONObject;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class SyncManagerNoOpResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public static final SyncManagerNoOpResponseCallback INSTANCE = new SyncManagerNoOpResponseCallback();

    // The response is ignored; only the receiver class is touched
    @Override
    public final void onResponse(JSONObject obj) {
        int defaultMode = FtpSyncReceiver.DEFAULT_MODE;
    }
}
