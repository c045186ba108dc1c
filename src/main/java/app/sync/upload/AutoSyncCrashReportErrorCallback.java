/*
 * Volley error listener that lets a failed request end without reacting to the error.
 */
package app.sync.upload;

public final class AutoSyncCrashReportErrorCallback implements com.android.volley.Response.ErrorListener {

    /**
     * Holds no state, so one shared instance can serve any request.
     */
    public static final AutoSyncCrashReportErrorCallback INSTANCE = new AutoSyncCrashReportErrorCallback();

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
