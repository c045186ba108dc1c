package app.auth;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Reply to the sign-up page. The new account is logged in: its credentials are kept in login_pref
 * as a login keeps them, and the page opens the dashboard for the server's role (the Pro page
 * passes the role gate first). A refusal shows the server's reason in the page's error line.
 */
public final class SignupResponseListener implements Response.Listener<JSONObject> {

    public final SignupFragment fragment;
    public final String username;
    public final Activity activity;

    public SignupResponseListener(SignupFragment fragment, String username, Activity activity) {
        this.fragment = fragment;
        this.username = username;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.hideProgress();
        try {
            JSONObject result = response.getJSONObject("result");
            boolean success = Boolean.parseBoolean(result.getString("success"));

            if (success) {
                String role = result.optString("role", activity.getString(R.string.default_role));
                TextView password = activity.findViewById(R.id.signupPassword);
                activity.getSharedPreferences(activity.getString(R.string.login_pref_name), Context.MODE_PRIVATE)
                        .edit()
                        .putString("username", username)
                        .putString("password", password.getText().toString())
                        .apply();
                fragment.openDashboard(username, role);
            } else {
                showError(result.optString("error", activity.getString(R.string.signup_failed)));
            }
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            fragment.sendCrashReport("signup", trace.toString());
            showError(activity.getString(R.string.signup_failed));
        }
    }

    private void showError(String message) {
        SignupFragment.signupTextView = activity.findViewById(R.id.signupTextView2);
        SignupFragment.signupTextView.setText(message);
        SignupFragment.signupTextView.setVisibility(View.VISIBLE);
    }
}
