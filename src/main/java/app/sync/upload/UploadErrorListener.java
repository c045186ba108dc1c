/*
 * Turns a failed Volley request into a crash report: the error's stack trace is printed into a
 * string and passed to the upload service's reportCrash under the tag "callForStoringFile".
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Callback for handling upload errors.
 */
public class UploadErrorListener implements com.android.volley.Response.ErrorListener {

    public final UploadService service;

    public UploadErrorListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        StringWriter errors = new StringWriter();
        error.printStackTrace(new PrintWriter(errors));
        this.service.reportCrash("callForStoringFile", errors.toString());
    }
}
