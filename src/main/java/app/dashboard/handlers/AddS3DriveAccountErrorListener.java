/*
 * Volley error callback for the S3 account request. The UI work is wrapped so that a failure in it
 * is turned into a toast and a crash report instead of escaping. The finally block then ends the
 * progress indicator whichever way the try went.
 */
package app.dashboard.handlers;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error handler for adding an S3 account. It shows the s3 message view and clears cookies.
 */
public final class AddS3DriveAccountErrorListener implements Response.ErrorListener {

    public final DashboardActivity activity;

    @Override 
    public final void onErrorResponse(VolleyError volleyError) {
        try {
            activity.findViewById(R.id.s3TextView).setVisibility(View.VISIBLE);
            activity.clearCookies();
        } catch (Throwable e) {
            // Reached only when the view lookup or clearCookies throws. The stack trace is
            // captured as text through a PrintWriter and filed under the onAddS3DriveAccount tag.
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            activity.reportCrash("onAddS3DriveAccount", stringWriter.toString());
        } finally {
            // Runs even if the toast or crash report throws, so the progress indicator shown
            // before the request is never left up.
            activity.hideProgress();
        }
    }

    public AddS3DriveAccountErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
