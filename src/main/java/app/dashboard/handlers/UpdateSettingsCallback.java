/*
 * Volley success callback for a settings update. It reads result.success from the reply, then
 * either shows a green success message and empties both password fields, or shows a red error
 * message when the flag is not true or the reply lacks it. Any other throwable becomes a crash
 * toast plus a crash report, and progress is hidden either way.
 */
package app.dashboard.handlers;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateSettingsCallback implements Response.Listener<JSONObject> {
    public final DashboardActivity dashboardActivity;

    public UpdateSettingsCallback(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // The check is outside the try, so a null activity throws instead of being reported.
        Objects.requireNonNull(dashboardActivity);
        JSONObject result = null;
        try {
            boolean success;
            try {
                result = (JSONObject) response.get("result");
                // parseBoolean accepts "true" in any case, so "TRUE" gives success, while "yes" or
                // "1" count as failure.
                success = Boolean.parseBoolean(result.getString("success"));
            } catch (JSONException e) {
                Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
                TextView messageView = dashboardActivity.findViewById(R.id.updateSettingsMessage);
                messageView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                success = false;
            }
            if (success) {
                dashboardActivity.findViewById(R.id.updateSettings).setVisibility(View.VISIBLE);
                TextView messageView = dashboardActivity.findViewById(R.id.updateSettingsMessage);
                messageView.setText(R.string.update_settings_success_message);
                messageView.setTextColor(dashboardActivity.getResources().getColor(R.color.green));
                messageView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                ((TextView) dashboardActivity.findViewById(R.id.EditOldPassword)).setText(null);
                ((TextView) dashboardActivity.findViewById(R.id.EditNewPassword)).setText(null);
            } else {
                // result is still null here when the reply had no result object.
                Log.v("DashboardActivity", "Update settings unsuccessful, json is " + result);
                TextView messageView = dashboardActivity.findViewById(R.id.updateSettingsMessage);
                messageView.setText(R.string.update_settings_error_message);
                messageView.setTextColor(dashboardActivity.getResources().getColor(R.color.red));
                messageView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
            dashboardActivity.hideProgress();
        } catch (Throwable e) {
            Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            dashboardActivity.reportCrash("onUpdateSettings", stringWriter.toString());
            dashboardActivity.hideProgress();
        }
    }
}
