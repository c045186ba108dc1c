/*
 * Checks the JSON reply of a Volley request for AutoSyncService and reports any failure while
 * reading it through reportCrash as a stack-trace string.
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoSyncResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public final AutoSyncService autoSyncService;

    @Override
    public final void onResponse(JSONObject response) {
        Objects.requireNonNull(autoSyncService);
        try {
            try {
                // Needs a result object holding a success key; a missing key raises JSONException,
                // while a result of another type raises ClassCastException, which the outer catch
                // handles.
                Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"));
            } catch (JSONException e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                autoSyncService.reportCrash(stringWriter.toString());
            }
        } catch (Throwable th) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            autoSyncService.reportCrash(stringWriter.toString());
        }
    }

    public AutoSyncResponseCallback(AutoSyncService autoSyncService) {
        this.autoSyncService = autoSyncService;
    }
}
