/*
 * Reads the success flag from a Volley JSON reply for FtpSyncReceiver and sends any failure while
 * reading it to reportCrash as stack-trace text.
 */
package app.sync.upload;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class FtpSyncResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public final FtpSyncReceiver ftpSyncReceiver;

    @Override
    public final void onResponse(JSONObject response) {
        Objects.requireNonNull(ftpSyncReceiver);
        try {
            try {
                // Requires result to be a JSONObject with a success entry; a missing key gives
                // JSONException, and any other type gives a ClassCastException for the outer
                // catch.
                Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"));
            } catch (JSONException e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                ftpSyncReceiver.reportCrash(stringWriter.toString());
            }
        } catch (Throwable th) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            ftpSyncReceiver.reportCrash(stringWriter.toString());
        }
    }

    public FtpSyncResponseCallback(FtpSyncReceiver ftpSyncReceiver) {
        this.ftpSyncReceiver = ftpSyncReceiver;
    }
}
