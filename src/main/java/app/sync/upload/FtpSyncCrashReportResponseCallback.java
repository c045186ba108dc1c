/*
 * Volley listener for JSON object responses; a successful reply reaches it and is dropped unread.
 */
package app.sync.upload;

import org.json.JSONObject;

public final class FtpSyncCrashReportResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    /**
     * The class has no state, so this single instance is shared.
     */
    public static final FtpSyncCrashReportResponseCallback INSTANCE = new FtpSyncCrashReportResponseCallback();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
