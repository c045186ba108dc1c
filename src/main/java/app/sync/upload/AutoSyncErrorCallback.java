/*
 * Turns a failed Volley request for AutoSyncService into a crash report: the error's full stack
 * trace is written into a string and passed to reportCrash.
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public final class AutoSyncErrorCallback implements com.android.volley.Response.ErrorListener {

    public final AutoSyncService autoSyncService;

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // Fails with NullPointerException before any formatting if no service was supplied.
        Objects.requireNonNull(autoSyncService);
        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));
        autoSyncService.reportCrash(stringWriter.toString());
    }

    public AutoSyncErrorCallback(AutoSyncService autoSyncService) {
        this.autoSyncService = autoSyncService;
    }
}
