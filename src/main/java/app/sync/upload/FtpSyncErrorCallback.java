/*
 * Reports a failed Volley request for FtpSyncReceiver by writing the error's stack trace into a
 * string and handing it to reportCrash.
 */
package app.sync.upload;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public final class FtpSyncErrorCallback implements com.android.volley.Response.ErrorListener {

    public final FtpSyncReceiver ftpSyncReceiver;

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // Throws NullPointerException up front when no receiver was given.
        Objects.requireNonNull(ftpSyncReceiver);
        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));
        ftpSyncReceiver.reportCrash(stringWriter.toString());
    }

    public FtpSyncErrorCallback(FtpSyncReceiver ftpSyncReceiver) {
        this.ftpSyncReceiver = ftpSyncReceiver;
    }
}
