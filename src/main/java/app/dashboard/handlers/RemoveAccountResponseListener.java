/*
 * Handles the reply to an account-removal request. On success it reloads all accounts; on an error
 * of exactly Session Expired it starts a relogin. Progress is hidden first, outside the try, so it
 * clears even when the handling below throws.
 */
package app.dashboard.handlers;

import android.widget.Toast;

import app.util.AppUtils;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveAccountResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivity activity;

    @Override 
    public final void onResponse(JSONObject response) {
        activity.hideProgress();

        try {
            // success and error sit at the top level of this reply, not inside a result object; a
            // missing key throws JSONException, which is only reported.
            if (response.getBoolean("success")) {
                activity.loadAllAccounts();
            } else {
                String errorMessage = response.getString("error");

                // Any other error text is ignored, and the match is exact and case-sensitive.
                if (errorMessage.equals("Session Expired")) {
                    activity.relogin();
                }
            }
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            activity.reportCrash("removeAccount", stringWriter.toString());
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();

            StringWriter stringWriter = new StringWriter();
            AppUtils.appendStackTrace(stringWriter, t);
            activity.reportCrash("removeAccount", stringWriter.toString());
        }
    }

    public RemoveAccountResponseListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
