/*
 * Reads success and role from the reply's result object. When success is true, it starts
 * DashboardActivityPro with the username and role as extras; otherwise it shows the fallback
 * layout.
 */
package app.usage.dashboard;

import android.content.Intent;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRoleListener implements Response.Listener<JSONObject> {
    public final UsageDashboardActivity activity;
    public final String username;

    public LoginRoleListener(UsageDashboardActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        UsageDashboardActivity activity = this.activity;
        String username = this.username;
        JSONObject res = (JSONObject) jsonObject;
        // This default is kept whenever role cannot be read from the reply.
        String role = activity.getString(R.string.default_role);
        boolean success = false;
        try {
            JSONObject result = (JSONObject) res.get("result");
            // success arrives as a string; only "true" in any letter case counts, and any other
            // value leads to the fallback layout.
            success = Boolean.parseBoolean(result.getString("success"));
            role = result.getString("role");
        } catch (JSONException e) {
            // success is read before role, so if success parsed as true and role is missing, the
            // fallback layout is shown and the dashboard still starts with the default role.
            activity.showFallbackLayout();
        }
        if (success) {
            Intent intent = new Intent(activity.activity, DashboardActivityPro.class);
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            activity.startActivity(intent);
        } else {
            activity.showFallbackLayout();
        }
    }
}
