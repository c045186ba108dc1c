/*
 * Sends the account-deletion request once the user confirms. It builds a JSON body with action
 * deleteAccount and the activity's username, then shows progress. It queues a POST to the
 * update-preferences URL on the activity's shared Volley queue. DeleteAccountResponseListener or
 * DeleteAccountErrorListener takes over when the reply or failure arrives.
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

public final class DeleteAccountDialogListener implements DialogInterface.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(DialogInterface dialog, int which) {
        String updatePreferencesUrlString = activity.getString(R.string.update_preferences_url);
        JSONObject updatePreferencesPostBody = new JSONObject();

        try {
            updatePreferencesPostBody.put("action", "deleteAccount");
            updatePreferencesPostBody.put("username", activity.username);
            // Progress appears only after both put calls succeed; DeleteAccountResponseListener
            // hides it again in its finally block.
            activity.showProgress();
            Request<?> jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                updatePreferencesUrlString,
                updatePreferencesPostBody,
                new DeleteAccountResponseListener(activity),
                new DeleteAccountErrorListener(activity)
            );
            // 60000 ms timeout with one retry and multiplier 1.0, so a first attempt that the
            // server handled but that timed out can be sent a second time.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            activity.requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            activity.reportCrash("deleteAccount", stringWriter.toString());
        }
    }

    public DeleteAccountDialogListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
