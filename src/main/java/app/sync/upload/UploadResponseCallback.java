/*
 * Reads result.success from a Volley JSON reply for UploadService and reports any failure to
 * reportCrash under the label callForStoringFile, with the stack trace as text.
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public final UploadService uploadService;

    @Override
    public final void onResponse(JSONObject response) {
        // A null service throws here, outside the catches, instead of being reported.
        Objects.requireNonNull(uploadService);
        try {
            try {
                // Missing keys raise JSONException for the inner catch; a result that is not a
                // JSONObject raises ClassCastException, which the outer catch reports.
                Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"));
            } catch (JSONException e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                uploadService.reportCrash("callForStoringFile", stringWriter.toString());
            }
        } catch (Throwable th) {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            uploadService.reportCrash("callForStoringFile", stringWriter.toString());
        }
    }

    public UploadResponseCallback(UploadService uploadService) {
        this.uploadService = uploadService;
    }
}
