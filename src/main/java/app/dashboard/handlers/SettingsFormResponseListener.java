/*
 * Fills the settings form from a reply. When the nested result reports success, it copies name and
 * email into the form fields, and in every case it ends by hiding the dashboard progress.
 */
package app.dashboard.handlers;

import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the account settings form (name and email) from the getDetails reply of the settings URL.
 */
public final class SettingsFormResponseListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;

    public SettingsFormResponseListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = (JSONObject) response.get("result");
            // The success value is read as a string and parsed, so only a case-insensitive "true"
            // fills the form; a missing key throws JSONException.
            if (Boolean.parseBoolean(result.getString("success"))) {
                TextView editName = activity.findViewById(R.id.EditName);
                TextView editEmail = activity.findViewById(R.id.EditEmail);
                // A field missing from the current layout is skipped, and optString writes "" for
                // a missing key.
                if (editName != null)
                    editName.setText(result.optString("name"));
                if (editEmail != null)
                    editEmail.setText(result.optString("email"));
            }
        } catch (JSONException e) {
            Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
        } finally {
            // Runs even when parsing fails or success is false.
            activity.hideProgress();
        }
    }
}
