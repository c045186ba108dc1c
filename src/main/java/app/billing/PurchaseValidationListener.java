/*
 * Handles the server's reply to a purchase validation. When the result object's success field
 * reads as true, it logs the analytics purchase event and opens the pro dashboard with the
 * manager's username and role gold. Any other reply is logged. Anything thrown while handling the
 * reply is turned into a stack trace. That trace is posted to the crash report URL with the device
 * type and app version, through the manager's queue, using listeners that ignore the outcome.
 */
package app.billing;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseValidationListener implements Response.Listener<JSONObject> {

    public final BillingManager manager;

    public PurchaseValidationListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(JSONObject responseObject) {
        final JSONObject response = (JSONObject) responseObject;

        try {
            boolean success = false;

            try {
                // A missing result or success key throws JSONException, which is logged here and
                // leaves success false. A result that is not an object throws ClassCastException
                // instead, and that goes to the crash report below.
                JSONObject result = (JSONObject) response.get("result");
                // The field is read as text, so only true in any letter case counts. Example: true
                // or "TRUE" passes, while "1" or "yes" does not.
                success = Boolean.parseBoolean(result.getString("success"));
            } catch(JSONException e) {
                Log.v(manager.activity.getString(R.string.log_tag_billing),
                        "Error occurred:" + e.getMessage());
            }

            if(success) {
                manager.logPurchaseEvent();
                final Intent intent = new Intent(manager.activity, DashboardActivityPro.class);
                intent.putExtra("username", manager.username);
                // The role is fixed to gold, which the login and signup screens treat as a pro
                // role.
                intent.putExtra("role", "gold");
                manager.activity.startActivity(intent);
            } else {
                // get throws JSONException again when result is missing, so that case ends in the
                // crash report.
                Log.v(manager.activity.getString(R.string.log_tag_billing),
                        "Error occurred:" + response.get("result"));
            }
        } catch(Throwable t) {
            //Report the exception to the crash report server
            final StringWriter out = new StringWriter();
            final PrintWriter writer = new PrintWriter(out);
            t.printStackTrace(writer);
            final String stackTrace =  out.toString();

            final String url = manager.activity.getString(R.string.crash_report_url);
            // Stays empty if the package is not found, and the report is sent anyway.
            String version = "";

            try {
                PackageInfo packageInfo = manager.activity.getPackageManager()
                        .getPackageInfo(manager.activity.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch(PackageManager.NameNotFoundException e) {
                //Ignored; the version stays empty
            }

            JSONObject body = new JSONObject();
            try {
                body.put("deviceType", "android");
                body.put("appVersion", version);
                // The tab-separated prefix tags the trace with the subscription flow. The same
                // "name\t" format is used for other crash reports.
                body.put("stackTrace", "subscription\t" + stackTrace);
            } catch(JSONException e) {
                //Ignored
            }

            //Send stack trace report to the crash report server
            Request<?> request = new JsonObjectRequest(1,
                    url, body, IgnoreResponseListener.instance, IgnoreErrorListener.instance);

            //Set timeout to 60 seconds
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

            //Finally add request to queue
            manager.requestQueue.add(request);
        }
    }
}
