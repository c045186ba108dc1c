/*
 * Handles a Volley JSON reply for UploadBackgroundService by reading result.success and reporting
 * any failure to reportCrash, tagged with the label callForStoringFile and with the stack trace as
 * text.
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadBackgroundResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public final UploadBackgroundService uploadBackgroundService;

    @Override
    public final void onResponse(JSONObject response) {
        // Sits outside both catch blocks, so a null service throws instead of being reported.
        Objects.requireNonNull(uploadBackgroundService);
        try {
            try {
                // JSONException for a missing result or success key goes to the inner catch; a
                // result that is not an object throws ClassCastException, caught below.
                Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"));
            } catch (JSONException e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                uploadBackgroundService.reportCrash("callForStoringFile", stringWriter.toString());
            }
        } catch (Throwable th) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            uploadBackgroundService.reportCrash("callForStoringFile", stringWriter.toString());
        }
    }

    public UploadBackgroundResponseCallback(UploadBackgroundService uploadBackgroundService) {
        this.uploadBackgroundService = uploadBackgroundService;
    }
}
