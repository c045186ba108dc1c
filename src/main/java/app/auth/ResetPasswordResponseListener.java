/*
 * Reads the reset reply's "result" object. On success it toasts and moves the horizontal pager to
 * the login page. Otherwise it shows the server's error text, or a default, in
 * reset_password_textview2.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the reset request. Success says so and turns the pager back to the login page; a
 * refusal (wrong code) shows the server's reason in the page's error line.
 */
public final class ResetPasswordResponseListener implements Response.Listener<JSONObject> {

    public final ResetPasswordFragment fragment;

    public ResetPasswordResponseListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The activity is read before the holder is hidden, and the holder is hidden even when the
        // activity is gone.
        Activity activity = fragment.getActivity();
        if (fragment.progressHolder != null) {
            fragment.progressHolder.setVisibility(View.GONE);
        }
        if (activity == null) {
            return;
        }

        // The default failure text, kept when "result" has no "error" or parsing fails.
        String message = activity.getString(R.string.reset_password_failed);
        boolean success = false;
        try {
            JSONObject result = response.getJSONObject("result");
            // A missing "result" or "success" throws and counts as failure; any string other than
            // "true" (any case) is false.
            success = Boolean.parseBoolean(result.getString("success"));
            // Read even on success, but used only in the failure branch.
            message = result.optString("error", message);
        } catch (JSONException e) {
            success = false;
        }

        if (success) {
            Toast.makeText(activity, activity.getString(R.string.reset_password_success), Toast.LENGTH_LONG).show();
            ViewPager pager = activity.findViewById(R.id.horizontalViewPager);
            if (pager != null) {
                // Position 1 is the login page in the login pagers.
                pager.setCurrentItem(1);
            }
        } else {
            TextView error = activity.findViewById(R.id.reset_password_textview2);
            error.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    }
}
