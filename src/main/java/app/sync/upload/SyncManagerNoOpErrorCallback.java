package app.sync.upload;

/**
 * Shared stateless instance. Errors given to it are ignored.
 */
public final class SyncManagerNoOpErrorCallback implements com.android.volley.Response.ErrorListener {

    public static final SyncManagerNoOpErrorCallback INSTANCE = new SyncManagerNoOpErrorCallback();

    // The error is ignored; only the receiver class is touched
    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        int defaultMode = FtpSyncReceiver.DEFAULT_MODE;
    }
}
