/*
 * Drives the reset-password page. onCreateView builds a Volley queue and wires three fields and a
 * send button. onClick checks the code, the new password and its confirmation, then posts all
 * three as JSON. The field error layouts are looked up in onClick and kept in fields, so the focus
 * and visibility callbacks can clear them later. onStop cancels the queue's requests tagged with
 * this fragment, and responses go to listener objects that receive the fragment.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Progress overlay, hidden when the view is built and shown once all checks pass.
     */
    public FrameLayout progressHolder;
    public Context context;
    /**
     * Each stays null until onClick gets that far. If the code is empty, for example, neither
     * password layout is assigned.
     */
    public TextInputLayout codeLayout,newPasswordLayout,confirmPasswordLayout;
    public RequestQueue requestQueue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new queue is built each time the view is built, which setUserVisibleHint forces every
        // time the page is shown.
        requestQueue = Volley.newRequestQueue(inflater.getContext());

        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        progressHolder = view.findViewById(R.id.progressBarHolder);
        progressHolder.setVisibility(View.GONE);

        EditText code = view.findViewById(R.id.resetCode);
        EditText newPassword = view.findViewById(R.id.resetNewPassword);
        EditText confirmPassword = view.findViewById(R.id.resetConfirmPassword);

        code.setOnFocusChangeListener(this);
        newPassword.setOnFocusChangeListener(this);
        confirmPassword.setOnFocusChangeListener(this);

        ImageButton send = view.findViewById(R.id.send_link);
        send.setOnClickListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and re-attaching rebuilds the view each time the page becomes visible, and the
        // error clearing follows.
        if (isVisibleToUser) {
            // Rebuild this fragment through a fragment transaction
            FragmentManager fragmentManager = getParentFragmentManager();
            Objects.requireNonNull(fragmentManager);
            fragmentManager.beginTransaction().detach(this).attach(this).commit();

            // Each layout may still be null if onClick has never checked that far.
            if (codeLayout != null)
                codeLayout.setError(null);

            if (newPasswordLayout != null)
                newPasswordLayout.setError(null);

            if (confirmPasswordLayout != null)
                confirmPasswordLayout.setError(null);
        }
    }

    @Override
    public void onStop() {
        // cancelAll, with this fragment as the tag, runs whenever the page stops.
        requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        Activity activity = getActivity();

        // Looked up through the activity, so the fragment's view must be attached.
        TextView code = activity.findViewById(R.id.resetCode);
        TextView confirmPassword = activity.findViewById(R.id.resetConfirmPassword);
        TextView newPassword = activity.findViewById(R.id.resetNewPassword);
        String codeVal = code.getText().toString();
        String confirmPasswordVal = confirmPassword.getText().toString();
        String newPasswordVal = newPassword.getText().toString();

        codeLayout = activity.findViewById(R.id.resetTextInputLayoutCode);

        // The checks run on the code, the new password, the confirmation, then equality. Each
        // returns at its failure, so only one error shows at a time.
        if (TextUtils.isEmpty(codeVal.trim())) {
            codeLayout.setError(getString(R.string.invalid_code));
            return;
        }else {
            codeLayout.setError(null);
        }

        newPasswordLayout = activity.findViewById(R.id.resetTextInputLayoutNewPassword);

        // Length counts spaces: "abc    " (7 characters) passes, while any 6-character value
        // fails.
        if (TextUtils.isEmpty(newPasswordVal.trim()) || newPasswordVal.length() < 7){
            newPasswordLayout.setError(getString(R.string.invalid_password));
            return;
        }else {
            newPasswordLayout.setError(null);
        }

        confirmPasswordLayout = activity.findViewById(R.id.resetTextInputLayoutConfirmPassword);

        if (TextUtils.isEmpty(confirmPasswordVal.trim()) || confirmPasswordVal.length() < 7){
            confirmPasswordLayout.setError(getString(R.string.invalid_password));
            return;
        }else {
            confirmPasswordLayout.setError(null);
        }

        // Both passwords have already passed the length test. Here "abcdefg" against "abcdefh"
        // fails, and the error goes on the confirmation field.
        if(!confirmPasswordVal.equals(newPasswordVal)){
            confirmPasswordLayout.setError(getString(R.string.invalid_confirm_password));
            return;
        }

        // The overlay is shown before the request body is built.
        if(progressHolder!=null)
            progressHolder.setVisibility(View.VISIBLE);

        String resetUrl = getString(R.string.resetpassword_service_url);
        JSONObject details = new JSONObject();

        try {
            details.put("code", codeVal);
            details.put("newPassword", newPasswordVal);
            details.put("confirmPassword", confirmPasswordVal);
        } catch (JSONException e) {
            TextView error = activity.findViewById(R.id.forgot_password_textview2);
            error.setVisibility(View.VISIBLE);
        }

        // Both listeners receive this fragment.
        JsonObjectRequest resetJsonRequest = new JsonObjectRequest(Request.Method.POST, resetUrl, details, new ResetPasswordResponseListener(this), new ResetPasswordErrorListener(this));
        // The first attempt has a 60 s timeout, with one retry. The 1.0 multiplier makes the
        // retry's timeout 120 s.
        resetJsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(resetJsonRequest);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When any field gains focus, the page's error text is hidden and all three field errors
        // are cleared.
        if (hasFocus) {
            Activity activity = getActivity();
            TextView error = activity.findViewById(R.id.reset_password_textview2);
            error.setVisibility(View.GONE);

            if (codeLayout != null)
                codeLayout.setError(null);

            if (newPasswordLayout != null)
                newPasswordLayout.setError(null);

            if (confirmPasswordLayout != null)
                confirmPasswordLayout.setError(null);
        }
    }
}
