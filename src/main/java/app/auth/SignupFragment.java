/*
 * Drives the sign-up page. onCreateView compiles an email pattern, builds a Volley queue and wires
 * three fields. attemptSignup checks the email, username and password, then posts them as JSON
 * with the device type and app version. The general error text and the three error layouts are
 * static, so the static clearErrors can clear them without an instance; AuthPagerFragment calls it
 * on visibility changes. The sign-up request is tagged with the fragment and cancelled in
 * onDestroy. sendCrashReport posts an error class and message to a separate address through the
 * same queue.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.filemanager.EmptyErrorListener;
import app.filemanager.EmptyResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    public FrameLayout progressHolder;
    public Context context;
    public RequestQueue requestQueue;
    /**
     * Compiled in onCreateView, so attemptSignup needs the view to have been created.
     */
    public Pattern emailPattern;
    /**
     * These static references outlive any one view. Each holds whatever attemptSignup or
     * onFocusChange assigned last, or null before that.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView signupTextView;
    @SuppressLint("StaticFieldLeak")
    public static TextInputLayout emailLayout,usernameLayout,passwordLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        emailPattern = Pattern.compile("^.+[@]{1}.+[\\.]{1}[^\\.]+$");
        requestQueue = Volley.newRequestQueue(inflater.getContext());

        View view = inflater.inflate(R.layout.fragment_signup, container, false);

        progressHolder = view.findViewById(R.id.progressBarHolder);
        progressHolder.setVisibility(View.GONE);

        EditText email = view.findViewById(R.id.signupEmail);
        EditText username = view.findViewById(R.id.signupUsername);
        EditText password = view.findViewById(R.id.signupPassword);

        email.setOnFocusChangeListener(this);
        username.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);

        // The D-pad center key on the password field submits and consumes the key; other keys pass
        // through.
        password.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                attemptSignup();
                return true;

            }
            return false;
        });

        // Done on the keyboard submits, then hides the keyboard. The username field's token is
        // used, and both fields sit in the same window.
        password.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                attemptSignup();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(username.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        ImageButton signup = view.findViewById(R.id.signupImageButton);
        // Taken out of the focus order, so keyboard or D-pad navigation skips it.
        signup.setFocusable(false);
        signup.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with this fragment, which includes the sign-up request.
        requestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        attemptSignup();
    }

    public final void attemptSignup(){

        Activity activity = getActivity();

        TextView usernameTextView = activity.findViewById(R.id.signupUsername);
        TextView email = activity.findViewById(R.id.signupEmail);
        TextView pass = activity.findViewById(R.id.signupPassword);
        String username = usernameTextView.getText().toString();
        String emailVal = email.getText().toString();
        String password = pass.getText().toString();
        // Read before any check runs, so it is fetched even when a check fails.
        String versionName = getAppVersion(activity);

        emailLayout = activity.findViewById(R.id.signupTextInputLayoutSignupEmail);

        // Email is checked first: an empty or spaces-only value gives invalid_email. Like every
        // check here, a failure returns at once.
        if (TextUtils.isEmpty(emailVal.trim())) {
            emailLayout.setError(getString(R.string.invalid_email));
            return;
        } else {

            if (!emailPattern.matcher(emailVal).matches()) {
                emailLayout.setError(getString(R.string.incorrect_email));
                return;
            } else {
                emailLayout.setError(null);
            }
        }

        usernameLayout = activity.findViewById(R.id.signupTextInputLayoutSignupUsername);

        if (TextUtils.isEmpty(username.trim())) {
            usernameLayout.setError(getString(R.string.invalid_username));
            return;
        }else {
            usernameLayout.setError(null);
        }

        passwordLayout = activity.findViewById(R.id.signupTextInputLayoutSignupPassword);

        // Unlike the login page, the length is measured after trimming: "  abcde  " trims to 5
        // characters and fails.
        if (TextUtils.isEmpty(password.trim()) || password.trim().length() < 7){
            passwordLayout.setError(getString(R.string.invalid_password));
            return;
        }else {
            passwordLayout.setError(null);
        }

        String url = getString(R.string.signup_service_url);
        JSONObject details = new JSONObject();

        try {
            details.put("email", emailVal);
            details.put("username", username);
            details.put("password",password);
            // Besides the user's input, the body carries the fixed device type "android" and this
            // app's version name.
            details.put("device_type","android");
            details.put("app_version",versionName);
        } catch (JSONException e) {
            // Stored in the static field so clearErrors can hide it later.
            signupTextView = getActivity().findViewById(R.id.signupTextView2);
            signupTextView.setVisibility(View.VISIBLE);
        }

        if (progressHolder != null) {
            progressHolder.setVisibility(View.VISIBLE);
        }

        // The response listener gets this fragment, the username and the activity; the error
        // listener gets the fragment and the activity.
        JsonObjectRequest signupJsonRequest = new JsonObjectRequest(Request.Method.POST, url, details, new SignupResponseListener(this,username,activity), new SignupErrorListener(this,activity));
        // Zero retries, so the request is sent once.
        signupJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        signupJsonRequest.setTag(this);
        requestQueue.add(signupJsonRequest);
    }

    /**
     * Posts the class and message joined by a tab under "stackTrace". The response and any error
     * go to the shared EmptyResponseListener and EmptyErrorListener instances.
     */
    public void sendCrashReport(String errorClass,String errorMsg){

        Activity activity = getActivity();

        String url = getString(R.string.crash_report_url);
        String appVersion = getAppVersion(activity);

        JSONObject details = new JSONObject();
        try {
            details.put("deviceType","android");
            details.put("appVersion",appVersion);
            details.put("stackTrace",errorClass+"\t"+errorMsg);
        } catch (JSONException e) {}

        JsonObjectRequest crashJsonRequest = new JsonObjectRequest(Request.Method.POST, url, details, EmptyResponseListener.INSTANCE, EmptyErrorListener.INSTANCE);
        // The first attempt has a 60 s timeout, with one retry at 120 s, because the 1.0
        // multiplier adds the current timeout again.
        crashJsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(crashJsonRequest);
    }

    public void openDashboard(String username, String role){

        Intent intent = new Intent(context,DashboardActivity.class);
        // The username goes under the extra key "username", the same key the login page uses for its
        // first argument.
        intent.putExtra("username", username);
        intent.putExtra("role", role);
        startActivity(intent);
    }

    /**
     * Hides the overlay; the null check covers calls made before the view exists.
     */
    public void hideProgress(){

        if (progressHolder != null) {
            progressHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the version name of this app's own package, or "" if the package manager cannot find
     * it.
     */
    public String getAppVersion(Activity activity){

        String versionName = "";

        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Static so it can run without an instance. Each reference is null-checked because it is only
     * set once attemptSignup or onFocusChange has run.
     */
    public static void clearErrors(){

        if(signupTextView != null)
            signupTextView.setVisibility(View.GONE);

        if (emailLayout != null)
            emailLayout.setError(null);

        if (usernameLayout != null)
            usernameLayout.setError(null);

        if (passwordLayout != null)
            passwordLayout.setError(null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

            // Looked up again on each focus gain, replacing the static reference with the current
            // view.
            signupTextView = getActivity().findViewById(R.id.signupTextView2);
            signupTextView.setVisibility(View.GONE);

            if (emailLayout != null)
                emailLayout.setError(null);

            if (usernameLayout != null)
                usernameLayout.setError(null);

            if (passwordLayout != null)
                passwordLayout.setError(null);

        }
    }
}
