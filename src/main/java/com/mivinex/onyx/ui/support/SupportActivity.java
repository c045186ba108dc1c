/*
 * Shows a user's support chat history and sends new chat messages to the support service over
 * Volley. onCreate applies the saved theme and builds the toolbar and request queue, then calls
 * loadChats, which posts a getDetails request for the username from the launching intent. onSubmit
 * posts an addChat request with the typed text. Both show the progress overlay before queuing and
 * pass the reply to listener objects built with this activity; hideProgress is the public hook
 * that hides the overlay again. JSON build failures are posted to the crash-report endpoint by
 * sendCrashReport, and onStop cancels queued requests tagged with this activity.
 */
package com.mivinex.onyx.ui.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.support.NoOpSupportErrorListener;
import app.support.NoOpSupportListener;
import app.support.SupportSubmitErrorListener;
import app.support.SupportChatsFailureListener;
import app.support.SupportChatsListener;
import app.support.SupportSubmitListener;
import app.common.BaseActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity {
    public FrameLayout progressBarHolder;
    /**
     * Flags value passed to getPackageInfo, so no extra package details are requested.
     */
    public static final int NONE = 0;
    /**
     * Set to this in onCreate; sendCrashReport reads the package manager through it.
     */
    public Activity activity;
    public RequestQueue requestQueue;

    /**
     * Posts the device type, app version and an error text to the crash-report URL; the reply and
     * any error go to no-op listeners, so the user is never told the outcome.
     */
    public final void sendCrashReport(Activity activity, String exceptionMessage){
        String crashUrl = getString(R.string.crash_report_url);

        // Stays empty when the package lookup fails, so the report still goes out.
        String currentVersion = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), NONE);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException pnfe) {
        }

        JSONObject json = new JSONObject();
        try{
            json.put("deviceType", "android");
            json.put("appVersion", currentVersion);
            // Every stack trace gets this tab-separated label, so a report from onSubmit arrives
            // as "populateSupportChats\tonSubmit..." followed by the trace.
            json.put("stackTrace", "populateSupportChats" + "\t" + exceptionMessage);
        }catch (JSONException je){}

        Request<JSONObject> crashReportRequest = new JsonObjectRequest(Request.Method.POST, crashUrl, json, NoOpSupportListener.INSTANCE, NoOpSupportErrorListener.INSTANCE);
        // 60 s timeout, one retry and backoff 1.0, so there are up to two attempts of 60 s each.
        crashReportRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(crashReportRequest);
    }

    /**
     * The request is queued even when building the JSON failed, carrying only the fields added
     * before the error.
     */
    public void onSubmit(View view) {
        EditText editText = findViewById(R.id.chatText);
        String chatText = editText.getText().toString();

        String url = getString(R.string.support_controller_url);
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");

        JSONObject json = new JSONObject();
        try{
            json.put("action", "addChat");
            json.put("username", username);
            json.put("chatText", chatText);
        }catch (JSONException je){
            StringWriter crashReport = new StringWriter();
            je.printStackTrace(new PrintWriter(crashReport));
            sendCrashReport(activity, "onSubmit" + crashReport);
        }

        if (null != progressBarHolder) {
            progressBarHolder.setVisibility(View.VISIBLE);
        }
        Request<JSONObject> supportSubmitAction = new JsonObjectRequest(Request.Method.POST, url, json, new SupportSubmitListener(SupportActivity.this, editText), new SupportSubmitErrorListener(this));
        supportSubmitAction.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(supportSubmitAction);
    }

    public final void loadChats(){
        String url = getString(R.string.support_controller_url);

        Intent intent = getIntent();
        String username = intent.getStringExtra("username");

        JSONObject json = new JSONObject();
        try{
            json.put("action", "getDetails");
            json.put("username", username);
        }catch (JSONException je){
            StringWriter crashReport = new StringWriter();
            je.printStackTrace(new PrintWriter(crashReport));
            sendCrashReport(activity, "populateSupportChats" + crashReport);
        }

        if (null != progressBarHolder) {
            progressBarHolder.setVisibility(View.VISIBLE);
        }
        Request<JSONObject> supportUserChats = new JsonObjectRequest(Request.Method.POST, url, json, new SupportChatsListener(SupportActivity.this, username), new SupportChatsFailureListener(this));
        supportUserChats.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));

        requestQueue.add(supportUserChats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dark_theme is stored as a string; only "true" selects night mode, and a missing value
        // falls back to light.
        SharedPreferences themePrefs = getSharedPreferences(getString(R.string.user_pref_name), Context.MODE_PRIVATE);
        String darkTheme = themePrefs.getString("dark_theme", null);
        if("true".equals(darkTheme)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Night mode is set before super.onCreate, so it is already in place when the activity is
        // built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        activity = this;
        // The queue must exist before loadChats below, which adds to it.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        Toolbar toolbar = findViewById(R.id.filemanagerToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar comes from the toolbar set just above, so it is not null here.
        actionBar.setHomeAsUpIndicator(R.drawable.chat_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        // Hidden first; loadChats shows it again while the history loads.
        progressBarHolder.setVisibility(View.GONE);
        loadChats();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop(){
        // Volley cancels only requests whose tag is this activity.
        requestQueue.cancelAll(this);
        super.onStop();
    }

    public void hideProgress(){
        if(progressBarHolder != null){
            progressBarHolder.setVisibility(View.GONE);
        }
    }
}
