/*
 * Asks the reset service to send a reset code for whatever the user typed, then moves the
 * horizontal pager on to the reset page. onCreateView builds the request queue and wires the send
 * button. onClick checks the input, builds the JSON body, shows the progress overlay and queues a
 * POST. Either onCodeResponse or the error lambda then hides the overlay. Failures go through
 * showError into the page's error line, which hides again once the input field takes focus.
 */
package app.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page between login and reset: asks the reset service to send a reset code for an email
 * address or a username, then turns the pager to the reset page, where the code is entered.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Shown only while a reset request is in flight; both reply paths hide it again.
     */
    public FrameLayout progressHolder;
    public RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new queue is made each time the view is created, and onStop cancels through it.
        requestQueue = Volley.newRequestQueue(inflater.getContext());

        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        progressHolder = view.findViewById(R.id.progressBarHolder);
        progressHolder.setVisibility(View.GONE);

        EditText email = view.findViewById(R.id.forgotEmail);
        // Focusing the field hides any message left by showError, so a retry starts without the
        // old error.
        email.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view.findViewById(R.id.forgot_password_textview2).setVisibility(View.GONE);
            }
        });

        ImageButton send = view.findViewById(R.id.sendResetCode);
        send.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStop() {
        requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        View view = getView();
        EditText email = view.findViewById(R.id.forgotEmail);
        TextInputLayout emailLayout = view.findViewById(R.id.forgotTextInputLayoutEmail);
        // Trimmed, so input of only spaces counts as empty.
        String value = email.getText().toString().trim();

        // Example: "  " trims to "", so the field error is set and no request is sent.
        if (TextUtils.isEmpty(value)) {
            emailLayout.setError(getString(R.string.invalid_email));
            return;
        }
        // Clears an error left by an earlier empty attempt.
        emailLayout.setError(null);

        JSONObject details = new JSONObject();
        try {
            // An address holds "@"; anything else is taken as the username.
            details.put(value.contains("@") ? "email" : "username", value);
        } catch (JSONException e) {
            showError(getString(R.string.generic_error));
            return;
        }

        // The overlay is shown before queueing; onCodeResponse or the error lambda hides it.
        progressHolder.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getString(R.string.resetpassword_service_url), details,
                response -> onCodeResponse(response), error -> {
                    progressHolder.setVisibility(View.GONE);
                    showError(getString(R.string.server_connection_error));
                });
        // Waits up to 60000 ms and retries once, with a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
    }

    public void onCodeResponse(JSONObject response) {
        progressHolder.setVisibility(View.GONE);
        Activity activity = getActivity();
        // The reply can arrive after the fragment has left its activity; the overlay is already
        // hidden by then.
        if (activity == null) {
            return;
        }
        JSONObject result = response.optJSONObject("result");
        // "success" is read as a string: "true" in any case passes, and a missing key gives "",
        // which fails.
        if (result != null && Boolean.parseBoolean(result.optString("success"))) {
            Toast.makeText(activity, getString(R.string.reset_code_sent), Toast.LENGTH_LONG).show();
            ViewPager pager = activity.findViewById(R.id.horizontalViewPager);
            if (pager != null) {
                // Position 3 is the reset-password page in the login pagers.
                pager.setCurrentItem(3);
            }
        } else {
            // Uses the server's "error" text when present; a reply without "result", or without
            // "error", gets the generic message.
            showError(result != null ? result.optString("error", getString(R.string.generic_error)) : getString(R.string.generic_error));
        }
    }

    private void showError(String message) {
        View view = getView();
        // The view is null once it has been destroyed, and the message is then dropped.
        if (view != null) {
            TextView error = view.findViewById(R.id.forgot_password_textview2);
            error.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    }
}
