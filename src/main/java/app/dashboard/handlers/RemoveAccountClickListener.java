/*
 * Confirms account removal from a dialog by posting a removeAccount action, with the username and
 * account name, to the dashboard service URL. It shows the progress indicator before queueing the
 * request. The reply goes to RemoveAccountResponseListener or RemoveAccountErrorListener, and the
 * latter hides progress again.
 */
package app.dashboard.handlers;

import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveAccountClickListener implements android.content.DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final String username;
    public final String accountName;

    public RemoveAccountClickListener(DashboardActivity activity, String username, String accountName) {
        this.activity = activity;
        this.username = username;
        this.accountName = accountName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String removeAccountUrl = activity.getString(R.string.dashboard_service_url);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("action", "removeAccount");
            jsonRequest.put("username", username);
            jsonRequest.put("accountName", accountName);
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("removeAccount", sw.toString());
        }
        activity.showProgress();

        Request<?> request = new JsonObjectRequest(Request.Method.POST, removeAccountUrl, jsonRequest, new RemoveAccountResponseListener(activity), new RemoveAccountErrorListener(activity));
        // Volley waits 60 000 ms for the first attempt and allows one retry. With multiplier 1.0
        // the retry timeout grows by 60 000 × 1.0, to 120 000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        activity.requestQueue.add(request);
    }
}
