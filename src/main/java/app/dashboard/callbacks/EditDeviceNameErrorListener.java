/*
 * Handles a failed device-rename request by reporting the error's stack trace under editDeviceName
 * and showing a generic error toast. It then cancels requests tagged with this listener, clears
 * the dashboard's editInProgress flag and hides progress, so the device list can start another
 * edit.
 */
package app.dashboard.callbacks;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EditDeviceNameErrorListener implements Response.ErrorListener {
    public final DashboardActivityPro activity;

    public EditDeviceNameErrorListener(DashboardActivityPro dashboard) {
        this.activity = dashboard;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StringWriter stringWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(stringWriter));
        activity.reportCrash("editDeviceName", stringWriter.toString());
        Toast toast = Toast.makeText(activity.activity, activity.getString(R.string.generic_error), Toast.LENGTH_LONG);
        toast.show();
        // Volley cancels only requests whose tag equals this listener instance; requests with
        // other tags stay queued.
        this.activity.requestQueue.cancelAll(this);
        // releases the row edit lock taken by the device list
        this.activity.editInProgress = false;
        this.activity.hideProgress();
    }
}
