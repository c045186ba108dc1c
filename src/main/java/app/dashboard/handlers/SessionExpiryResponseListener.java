/*
 * Handles the reply to a session check for the stored username. When result.success is true it
 * restarts the current activity class, passing the username and the returned role as extras.
 * Otherwise, or when the reply cannot be parsed, it shows the main layout. Any other throwable
 * shows a crash toast and is reported under handleSessionExpiry.
 */
package app.dashboard.handlers;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionExpiryResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivity activity;
    public final String username;

    @Override 
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = (JSONObject) response.get("result");
            boolean success = Boolean.parseBoolean(result.getString("success"));
            // role is read before success is checked, so a reply without a role lands in the
            // JSONException branch and shows the main layout even when success is true.
            String role = result.getString("role");

            if (success) {
                // Using getClass() relaunches whichever concrete activity class is running, with
                // the username held by this listener.
                Intent dashboardActivityIntent = new Intent(activity.activity, activity.activity.getClass());
                dashboardActivityIntent.putExtra("username", username);
                dashboardActivityIntent.putExtra("role", role);
                activity.startActivity(dashboardActivityIntent);
            } else {
                activity.showMainLayout();
            }
        } catch (JSONException e) {
            activity.showMainLayout();
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            activity.reportCrash("handleSessionExpiry", stringWriter.toString());
        }
    }

    public SessionExpiryResponseListener(DashboardActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }
}
