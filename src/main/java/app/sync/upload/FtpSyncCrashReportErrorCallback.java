/*
 * Volley error listener whose callback returns at once, so a request failure is swallowed.
 */
package app.sync.upload;

public final class FtpSyncCrashReportErrorCallback implements com.android.volley.Response.ErrorListener {

    /**
     * One shared instance is enough because the listener keeps no fields.
     */
    public static final FtpSyncCrashReportErrorCallback INSTANCE = new FtpSyncCrashReportErrorCallback();

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
