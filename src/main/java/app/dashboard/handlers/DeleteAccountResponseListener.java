/*
 * Handles the reply to the deletion request by reading result.success and logging the user out
 * through activity.logout(true) when it parses as true. A malformed reply is reported and re-shows
 * the update-preferences message view. Any other throwable shows the crash toast and is reported.
 * Progress is hidden on every path through the finally block.
 */
package app.dashboard.handlers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAccountResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivity activity;

    @Override 
    public final void onResponse(JSONObject response) {
        boolean success = false;

        try {
            try {
                // Boolean.parseBoolean ignores case and yields false for any other text, so "TRUE"
                // logs out while "yes" or "1" does not.
                success = Boolean.parseBoolean(((JSONObject) response.get("result")).getString("success"));
            } catch (JSONException e) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                activity.reportCrash("onUpdatePreferences", stringWriter.toString());

                TextView textView = activity.findViewById(R.id.updatePreferencesMessage);
                textView.setVisibility(View.GONE);
                // Setting GONE before VISIBLE leaves the message view shown whatever its prior
                // state.
                textView.setVisibility(View.VISIBLE);
            }

            // After a JSONException success is still false, so a malformed reply never logs the
            // user out.
            if (success) {
                activity.logout(true);
            } 
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            activity.reportCrash("onUpdatePreferences", stringWriter.toString());
        } finally {
            activity.hideProgress();
        }
    }

    public DeleteAccountResponseListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
