/*
 * Volley error callback that opens the update-preferences panel and shows its error message in
 * red. Any throwable there becomes a crash toast and a crash report that carries the stack trace.
 * Progress is hidden on each path, and a throwable from the reporting itself is rethrown only
 * after progress is hidden.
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
import java.util.Objects;

/**
 * Error handler for deleting the account. It shows the error inside the preferences panel rather
 * than as a toast.
 */
public final class DeleteAccountErrorListener implements Response.ErrorListener {
    public final DashboardActivity dashboardActivity;

    public DeleteAccountErrorListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The null check sits outside the try, so a missing activity throws straight out and never
        // reaches the crash report.
        Objects.requireNonNull(dashboardActivity);
        try {
            dashboardActivity.findViewById(R.id.updatePreferences).setVisibility(View.VISIBLE);
            TextView textView = dashboardActivity.findViewById(R.id.updatePreferencesMessage);
            textView.setText(R.string.update_preferences_error_message);
            textView.setTextColor(dashboardActivity.getResources().getColor(R.color.red));
            textView.setVisibility(View.GONE);
            // GONE then VISIBLE leaves the message shown whether or not it was visible before.
            textView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            try {
                Toast.makeText(dashboardActivity.activity, dashboardActivity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                dashboardActivity.reportCrash("onUpdatePreferences-onErrorResponse", stringWriter.toString());
            } catch (Throwable e2) {
                dashboardActivity.hideProgress();
                throw e2;
            }
        }
        dashboardActivity.hideProgress();
    }
}
