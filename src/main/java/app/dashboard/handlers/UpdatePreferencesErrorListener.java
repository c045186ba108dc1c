/*
 * Shows a failed preferences update. It makes the updatePreferences view visible and shows the
 * message view in red with the error text. If any of that throws, a crash toast is shown and the
 * trace is reported. The progress indicator is hidden on every path.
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

public final class UpdatePreferencesErrorListener implements Response.ErrorListener {
    public final DashboardActivity activity;

    public UpdatePreferencesErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            activity.findViewById(R.id.updatePreferences).setVisibility(View.VISIBLE);
            TextView textView = activity.findViewById(R.id.updatePreferencesMessage);
            textView.setText(R.string.update_preferences_error_message);
            textView.setTextColor(activity.getResources().getColor(R.color.red));
            textView.setVisibility(View.GONE);
            // Setting GONE first means this step always moves the view from GONE to VISIBLE, even
            // when it was already visible.
            textView.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            try {
                Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("onUpdatePreferences-onErrorResponse", sw.toString());
            } catch (Throwable t1) {
                activity.hideProgress();
                throw t1;
            }
        }
        activity.hideProgress();
    }
}
