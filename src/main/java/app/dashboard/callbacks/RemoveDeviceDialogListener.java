/*
 * When the dialog choice is clicked, posts a removeDevice action for deviceId to the contacts
 * controller url. Progress is shown first, and RemoveDeviceListener and RemoveDeviceErrorListener
 * receive the reply.
 */
package app.dashboard.callbacks;

import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveDeviceDialogListener implements DialogInterface.OnClickListener {
    public final DashboardActivityPro activity;
    public final String deviceId;

    public RemoveDeviceDialogListener(final DashboardActivityPro activity, final String deviceId) {
        super();
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String url = activity.getString(R.string.contacts_controller_url);

        final JSONObject params = new JSONObject();
        // A JSONException here is reported but does not stop the request; it is still sent with
        // whatever params were set.
        try {
            params.put("action", "removeDevice");
            params.put("deviceId", deviceId);
        } catch (final JSONException exception) {
            final StringWriter writer = new StringWriter();
            exception.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("removeDevice", writer.toString());
        }

        activity.showProgress();
        final Request<?> request = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new RemoveDeviceListener(activity),
                new RemoveDeviceErrorListener(activity));
        // With zero retries, the removal POST is sent once and not repeated after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));

        // The request runs on the activity's shared Volley queue, and onClick returns at once.
        activity.requestQueue.add(request);
    }
}
