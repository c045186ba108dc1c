package app.auth;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the login page. On success the credentials are kept in login_pref (auto-login, silent
 * re-login and the FTP login read them) and the page opens the dashboard for the server's role;
 * otherwise the page shows its error line.
 */
public final class LoginResponseListener implements Response.Listener<JSONObject> {

    public final LoginFragment fragment;
    public final String username;
    public final String password;

    public LoginResponseListener(LoginFragment fragment, String username, String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.hideProgress();

        Context context = fragment.context;
        boolean success = false;
        String role = context.getString(R.string.default_role);
        try {
            JSONObject result = response.getJSONObject("result");
            success = Boolean.parseBoolean(result.getString("success"));
            role = result.optString("role", role);
        } catch (JSONException e) {
            success = false;
        }

        if (success) {
            context.getSharedPreferences(context.getString(R.string.login_pref_name), Context.MODE_PRIVATE)
                    .edit()
                    .putString("username", username)
                    .putString("password", password)
                    .apply();
            fragment.openDashboard(username, role);
        } else {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                TextView error = activity.findViewById(R.id.loginTextView2);
                error.setText(R.string.invalid_login);
                error.setVisibility(View.VISIBLE);
            }
        }
    }
}
