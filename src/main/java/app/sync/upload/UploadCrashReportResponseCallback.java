/*
 * Volley listener for JSON object responses that receives a successful reply and does nothing with
 * it.
 */
package app.sync.upload;

import org.json.JSONObject;

public final class UploadCrashReportResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    /**
     * Stateless, so this single instance is reused across requests.
     */
    public static final UploadCrashReportResponseCallback INSTANCE = new UploadCrashReportResponseCallback();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
