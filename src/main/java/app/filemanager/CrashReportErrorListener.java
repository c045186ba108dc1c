/*
 * Turns a failed Volley request into a stack-trace string and hands it to the upload task's
 * reportCrash, which posts it to the crash report URL.
 */
package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReportErrorListener implements Response.ErrorListener {

    public final FileUploadTask task;

    public CrashReportErrorListener(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));

        task.reportCrash(sw.toString());
    }
}
