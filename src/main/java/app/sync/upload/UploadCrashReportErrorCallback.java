/*
 * Volley error listener whose empty callback leaves a failed request without any reaction.
 */
package app.sync.upload;

public final class UploadCrashReportErrorCallback implements com.android.volley.Response.ErrorListener {

    /**
     * No fields, so one instance serves any request that needs it.
     */
    public static final UploadCrashReportErrorCallback INSTANCE = new UploadCrashReportErrorCallback();

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
