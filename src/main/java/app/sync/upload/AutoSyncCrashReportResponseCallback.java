/*
 * Volley listener for JSON object replies that takes a successful response and leaves it unread.
 */
package app.sync.upload;

import org.json.JSONObject;

public final class AutoSyncCrashReportResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    /**
     * Stateless, so callers reuse this instance instead of creating new ones.
     */
    public static final AutoSyncCrashReportResponseCallback INSTANCE = new AutoSyncCrashReportResponseCallback();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
