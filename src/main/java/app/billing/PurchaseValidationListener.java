package app.billing;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import c.a.c.o;
import c.a.c.q;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's validation reply. On success it records the purchase and opens the
 * dashboard with role "gold".
 */
public final class PurchaseValidationListener implements q.b_2 {

    public final BillingManager manager;

    public PurchaseValidationListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void b(Object responseObject) {
        final JSONObject response = (JSONObject) responseObject;

        try {
            boolean success = false;

            // A malformed reply leaves success false. Control then falls to the logging branch
            // instead of the crash report.
            try {
                JSONObject result = (JSONObject) response.get("result");
                success = Boolean.parseBoolean(result.getString("success"));
            } catch(JSONException e) {
                Log.v(manager.activity.getString(R.string.log_tag_billing),
                        "Error occurred:" + e.getMessage());
            }

            if(success) {
                manager.logPurchaseEvent();
                final Intent intent = new Intent(manager.activity, DashboardActivityPro.class);
                intent.putExtra("username", manager.username);
                // The role is always "gold", whichever plan was bought.
                intent.putExtra("role", "gold");
                manager.activity.startActivity(intent);
            } else {
                // If "result" is missing, get throws here, and the outer catch sends a crash
                // report.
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
            // Stays empty if the package lookup fails, and the report is still sent.
            String version = "";

            try {
                PackageInfo packageInfo = manager.activity.getPackageManager()
                        .getPackageInfo(manager.activity.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch(PackageManager.NameNotFoundException e) {
                //Ignored; the version stays empty
            }

            JSONObject body = new JSONObject();
            // A failed put is ignored, so the report may go out with fewer fields.
            try {
                body.put("deviceType", "android");
                body.put("appVersion", version);
                body.put("stackTrace", "subscription\t" + stackTrace);
            } catch(JSONException e) {
                //Ignored
            }

            //Send stack trace report to the crash report server
            o request = new c.a.c.x.g_2(1,
                    url, body, IgnoreResponseListener.instance, IgnoreErrorListener.instance);

            //Set timeout to 60 seconds
            request.u = new c.a.c.f_2(60000, 1, 1.0F);

            //Finally add request to queue
            manager.requestQueue.a(request);
        }
    }
}
