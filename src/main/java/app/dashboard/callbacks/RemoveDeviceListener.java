/*
 * Handles the remove-device response. On success the device list is reloaded through
 * populateDeviceListForContacts; when the error is exactly Session Expired the dashboard calls
 * relogin; any other error string causes no visible change beyond hiding progress.
 */
package app.dashboard.callbacks;

import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveDeviceListener implements Response.Listener<JSONObject> {
    public final DashboardActivityPro dashboard;

    public RemoveDeviceListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Objects.requireNonNull(dashboard);
        try {
            if (response.getBoolean("success")) {
                dashboard.populateDeviceListForContacts();
            } else if (response.getString("error").equals("Session Expired")) {
                dashboard.relogin();
            }
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            dashboard.reportCrash("removeDevice", stringWriter.toString());
        } catch (Throwable throwable) {
            Toast.makeText(dashboard.activity, dashboard.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            dashboard.reportCrash("removeDevice", stringWriter.toString());
        } finally {
            // Progress is hidden on every path, whether the response succeeded, failed or threw.
            dashboard.hideProgress();
        }
    }
}
