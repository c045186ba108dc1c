/*
 * Volley error listener for JSON requests whose callback takes the failure and does nothing with
 * it.
 */
package app.sync.upload;

public final class UploadBackgroundCrashReportErrorCallback implements com.android.volley.Response.ErrorListener {

    /**
     * Shared instance; the listener keeps no fields, so any number of requests can use it.
     */
    public static final UploadBackgroundCrashReportErrorCallback INSTANCE = new UploadBackgroundCrashReportErrorCallback();

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
