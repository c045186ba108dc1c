package app.client.lib.ui.main;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the automatic login with the stored credentials. Success goes on through
 * routeAfterLogin with the server's role (the role gate in the Pro launcher); any other reply shows
 * the login pager.
 */
public final class LoginResponseCallback implements Response.Listener<JSONObject> {

    public final MainActivity activity;
    public final String username;

    public LoginResponseCallback(MainActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean success = false;
        String role = activity.getString(R.string.default_role);
        try {
            JSONObject result = response.getJSONObject("result");
            // "success" is a string; anything other than "true" counts as a refusal.
            success = Boolean.parseBoolean(result.getString("success"));
            role = result.optString("role", role);
        } catch (JSONException e) {
            success = false;
        }

        if (success) {
            activity.routeAfterLogin(username, role);
        } else {
            activity.setupViewPager();
        }
    }
}
