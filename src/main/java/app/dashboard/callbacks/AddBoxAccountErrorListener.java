/*
 * Handles a failed add-Box-account request. The error's stack trace is reported under the
 * "addBoxAccount" tag, which the response handler also uses, then a generic error toast is shown,
 * cookies are cleared and the progress indicator is hidden.
 */
package app.dashboard.callbacks;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class AddBoxAccountErrorListener implements Response.ErrorListener {

    public final DashboardActivityPro activity;

    public AddBoxAccountErrorListener(final DashboardActivityPro activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        final StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        activity.reportCrash("addBoxAccount", writer.toString());
        Toast.makeText(
                activity.activity,
                activity.getString(R.string.generic_error),
                Toast.LENGTH_LONG).show();
        // Cookies are cleared only on this network-error path; the response handler for the same
        // request never clears them.
        activity.clearCookies();
        activity.hideProgress();
    }

}
