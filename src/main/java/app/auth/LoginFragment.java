/*
 * Drives the login page. onAttach seeds missing display and sync preferences. onCreateView applies
 * the saved theme, installs a fresh cookie manager and a Volley queue, and wires the fields.
 * attemptLogin checks both fields before posting them as JSON. The request carries the fragment as
 * its tag, so onDestroy can cancel whatever is still queued. The field error layouts are kept in
 * fields once attemptLogin has looked them up, and the focus and visibility callbacks clear those
 * errors.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Full-screen progress overlay; it is hidden when the view is built and shown while a login
     * request is in flight.
     */
    public FrameLayout progressHolder;
    /**
     * Null until attemptLogin first looks them up, which is why every clearing path checks them
     * for null.
     */
    public TextInputLayout usernameLayout,passwordLayout;
    public RequestQueue requestQueue;
    /**
     * Set in onAttach and used by openDashboard to build its intent.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The cast assumes the host is an Activity. Each of the four preferences lives in its own
        // file, named by a string resource.
        Activity activity = (Activity) context;
        SharedPreferences langPref = activity.getSharedPreferences(getString(R.string.lang_pref_name), Context.MODE_PRIVATE);
        String langVal = langPref.getString("languageCode",null);

        SharedPreferences colPref = activity.getSharedPreferences(getString(R.string.col_pref_name), Context.MODE_PRIVATE);
        String colVal = colPref.getString("columnCode",null);

        SharedPreferences freqPref = activity.getSharedPreferences(getString(R.string.freq_pref_name), Context.MODE_PRIVATE);
        String freqVal = freqPref.getString("frequencyCode",null);

        SharedPreferences freqSyncPref = activity.getSharedPreferences(getString(R.string.freq_sync_pref_name), Context.MODE_PRIVATE);
        String freqSyncVal = freqSyncPref.getString("frequencySyncCode",null);

        // Each default is written only when the key is absent, so a value already saved is never
        // overwritten; apply() writes asynchronously.
        if(langVal == null){
            langPref.edit().putString("languageCode","en").apply();
        }

        if(colVal == null){
            colPref.edit().putString("columnCode","date").apply();
        }

        if(freqVal == null){
            freqPref.edit().putString("frequencyCode","no").apply();
        }

        if(freqSyncVal == null){
            freqSyncPref.edit().putString("frequencySyncCode","no").apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        Activity activity = getActivity();

        SharedPreferences userPrefs = activity.getSharedPreferences(getString(R.string.user_pref_name),Context.MODE_PRIVATE);
        String dark = userPrefs.getString("dark_theme","");

        // A missing key reads as "". Only the exact string "true" selects night mode; anything
        // else, including "True", selects day mode.
        if(dark.equals("true")){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Installs a new process-wide cookie handler each time the view is built, so cookies held
        // by an earlier manager are no longer used by HttpURLConnection.
        CookieHandler.setDefault(new CookieManager());

        // A new queue is created each time the view is built; onDestroy cancels the requests
        // tagged with this fragment.
        requestQueue = Volley.newRequestQueue(inflater.getContext());

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        EditText username = view.findViewById(R.id.loginUsername);
        EditText password = view.findViewById(R.id.loginPassword);

        username.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);

        // Pressing Done on the keyboard submits the same way as the button, then hides the
        // keyboard; returning true consumes the action.
        password.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                attemptLogin();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(password.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        progressHolder = view.findViewById(R.id.progressBarHolder);
        progressHolder.setVisibility(View.GONE);

        ImageButton login = view.findViewById(R.id.loginImageButton);
        login.setOnClickListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on becoming visible. Detaching and re-attaching tears down and recreates the
        // view, so onCreateView runs again with a new queue, theme choice and cookie manager.
        if (isVisibleToUser) {
            // Rebuild this fragment through a fragment transaction
            FragmentManager fragmentManager = getParentFragmentManager();
            Objects.requireNonNull(fragmentManager);
            fragmentManager.beginTransaction().detach(this).attach(this).commit();

            // Clears errors left from an earlier attempt; the layouts are still null if no login
            // was attempted.
            if (usernameLayout != null)
                usernameLayout.setError(null);

            if (passwordLayout != null)
                passwordLayout.setError(null);

        }
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment in attemptLogin, so Volley delivers
        // nothing to its listeners after destruction.
        requestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        attemptLogin();
    }

    public void attemptLogin(){

        Activity activity = getActivity();

        // Views are found through the activity, so this only works while the fragment's view is
        // attached to it.
        TextView user = activity.findViewById(R.id.loginUsername);
        TextView pass = activity.findViewById(R.id.loginPassword);
        String username = user.getText().toString();
        String password = pass.getText().toString();

        usernameLayout = activity.findViewById(R.id.loginTextInputLayoutUsername);

        // Fields are checked in order and the method returns at the first failure, so at most one
        // error shows. A username of only spaces counts as empty.
        if (TextUtils.isEmpty(username.trim())) {
            usernameLayout.setError(getString(R.string.invalid_username));
            return;
        }else {
            usernameLayout.setError(null);
        }

        passwordLayout = activity.findViewById(R.id.loginTextInputLayoutPassword);

        // The length test uses the untrimmed text: "  abcde" has length 7 and passes, while
        // "abcdef" (6 characters) fails with the invalid_password message.
        if (TextUtils.isEmpty(password.trim()) || password.length() < 7){
            passwordLayout.setError(getString(R.string.invalid_password));
            return;
        }else {
            passwordLayout.setError(null);
        }

        String loginUrl = getString(R.string.login_service_url);
        JSONObject details = new JSONObject();

        try {
            details.put("username", username);
            details.put("password", password);
        } catch (JSONException e) {
            TextView error = activity.findViewById(R.id.loginTextView2);
            error.setVisibility(View.VISIBLE);
        }

        // bringToFront raises the overlay above its sibling views before it is shown.
        if (progressHolder != null) {
            progressHolder.bringToFront();
            progressHolder.setVisibility(View.VISIBLE);
        }
        // Both listeners receive this fragment, and the response listener also gets the entered
        // username and password.
        JsonObjectRequest loginJsonRequest = new JsonObjectRequest(Request.Method.POST, loginUrl, details, new LoginResponseListener(this,username,password), new LoginErrorListener(this));

        // The first attempt has a 60 s timeout, with one retry. A backoff multiplier of 1.0 adds
        // the current timeout again, so the retry waits up to 120 s.
        loginJsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // The tag that onDestroy passes to cancelAll.
        loginJsonRequest.setTag(this);
        requestQueue.add(loginJsonRequest);
    }

    /**
     * Hides the overlay that attemptLogin showed; the null check covers calls made before
     * onCreateView has run.
     */
    public void hideProgress(){
        if (progressHolder != null) {
            progressHolder.setVisibility(View.GONE);
        }
    }

    public void openDashboard(String username,String role){

        // Uses the context stored in onAttach, not an activity looked up at call time.
        Intent intent = new Intent(context, DashboardActivity.class);
        // The dashboard receives the username and role as string extras under these keys.
        intent.putExtra("username",username);
        intent.putExtra("role",role);
        startActivity(intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When either field gains focus, the general error text is hidden and both field errors
        // are cleared; losing focus does nothing.
        if (hasFocus) {
            Activity activity = getActivity();
            TextView error = activity.findViewById(R.id.loginTextView2);
            error.setVisibility(View.GONE);

            if (usernameLayout != null)
                usernameLayout.setError(null);

            if (passwordLayout != null)
                passwordLayout.setError(null);

        }
    }
}
