/*
 * Volley success listener for JSON object replies that accepts the response and ignores its
 * content.
 */
package app.sync.upload;

import org.json.JSONObject;

public final class UploadBackgroundCrashReportResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    /**
     * Keeping no state lets every request share this single instance.
     */
    public static final UploadBackgroundCrashReportResponseCallback INSTANCE = new UploadBackgroundCrashReportResponseCallback();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
