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

/**
 * Handles the JSON reply to a device removal request.
 */
public final class RemoveDeviceListener implements Response.Listener<JSONObject> {
    public final DashboardActivityPro dashboard;

    public RemoveDeviceListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onResponse(JSONObject result) {
        DashboardActivityPro dashboardActivity = this.dashboard;
        JSONObject response = (JSONObject) result;
        Objects.requireNonNull(dashboardActivity);
        try {
            if (response.getBoolean("success")) {
                // The device list is rebuilt from the server rather than edited locally.
                dashboardActivity.populateDeviceListForContacts();
            } else if (response.getString("error").equals("Session Expired")) {
                dashboardActivity.relogin();
            }
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            dashboardActivity.reportCrash("removeDevice", stringWriter.toString());
        } catch (Throwable throwable) {
            Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            dashboardActivity.reportCrash("removeDevice", stringWriter.toString());
        } finally {
            dashboardActivity.hideProgress();
        }
    }
}
