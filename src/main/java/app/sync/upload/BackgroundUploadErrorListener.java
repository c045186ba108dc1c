/*
 * Turns a failed Volley request into a crash report. The error's stack trace is printed into a
 * string, then handed to the background upload service's reportCrash under the tag
 * "callForStoringFile".
 */
package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Callback for handling upload errors.
 */
public class BackgroundUploadErrorListener implements com.android.volley.Response.ErrorListener {

    public final UploadBackgroundService service;

    public BackgroundUploadErrorListener(UploadBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        StringWriter errors = new StringWriter();
        error.printStackTrace(new PrintWriter(errors));
        this.service.reportCrash("callForStoringFile", errors.toString());
    }
}
