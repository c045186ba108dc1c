/*
 * Handles a failed settings-update request by revealing the updateSettings view and showing the
 * incorrect-password message in red. Failures while changing the views show a crash toast and are
 * reported. Progress is hidden in every case through the finally block.
 */
package app.dashboard.handlers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class UpdateSettingsErrorListener implements Response.ErrorListener {

    public final DashboardActivity activity;

    @Override 
    public final void onErrorResponse(VolleyError volleyError) {
        try {
            activity.findViewById(R.id.updateSettings).setVisibility(View.VISIBLE);
            TextView updateSettingsMessage = activity.findViewById(R.id.updateSettingsMessage);
            // volleyError is never inspected, so a timeout or server error shows this same
            // incorrect-password text.
            updateSettingsMessage.setText(R.string.update_settings_incorrect_password);
            updateSettingsMessage.setTextColor(activity.getResources().getColor(R.color.red));
            updateSettingsMessage.setVisibility(View.GONE);
            // Setting GONE before VISIBLE leaves the message shown whatever its prior state.
            updateSettingsMessage.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            activity.reportCrash("onUpdateSettings-onErrorResponse", stringWriter.toString());
        } finally {
            activity.hideProgress();
        }
    }

    public UpdateSettingsErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
