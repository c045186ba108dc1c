/*
 * Shows storage usage per connected drive and can fall back to the login pager. onCreate applies
 * the theme, reads the Volley timeout and the multi-account list from resources, and binds
 * usageItems to a chart list. It then posts a getActiveAccountsByProvider request whose listener
 * receives the drive spinner. Picking a spinner entry looks up its name in driveNames and posts
 * that name to the usage URL, with DriveUsageListener receiving this activity. autoLogin replays
 * saved credentials to the login service, and showFallbackLayout swaps in the login pager layout
 * when that is not possible or something fails; sendCrashReport posts errors to the crash-report
 * URL.
 */
package com.mivinex.onyx.ui.usage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.ViewPager;

import app.model.DriveUsage;
import app.model.UsageChartAdapter;
import app.usage.dashboard.ActiveDrivesErrorListener;
import app.usage.dashboard.ActiveDrivesListener;
import app.usage.dashboard.DriveUsageErrorListener;
import app.usage.dashboard.DriveUsageListener;
import app.usage.dashboard.EmptyErrorListener;
import app.usage.dashboard.EmptyJsonListener;
import app.usage.dashboard.LoginRoleListener;
import app.usage.dashboard.LoginRoleErrorListener;
import app.common.BaseActivity;
import app.billing.ProLoginPagerAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageDashboardActivity extends BaseActivity {
    /**
     * Static, so the value parsed in the latest onCreate is shared by every instance; it is 0
     * until then.
     */
    public static int volleyTimeout;
    /**
     * Filled from a comma-separated string resource; split keeps spaces around entries, so "a, b"
     * gives "a" and " b".
     */
    public final ArrayList<String> multiAccountViews = new ArrayList<>();
    public ViewGroup progressBarHolder;
    /**
     * Passed to usageAdapter in onCreate as the chart rows' data.
     */
    public final ArrayList<DriveUsage> usageItems = new ArrayList<>();
    /**
     * Indexed by spinner position in onItemSelected, so it must hold an entry for every spinner
     * row.
     */
    public final ArrayList<String> driveNames = new ArrayList<>();
    public UsageChartAdapter usageAdapter = null;
    public Activity activity;
    public RequestQueue requestQueue;

    /**
     * Sends the device type, the app version (empty if the package lookup fails) and the error
     * text; the empty listeners ignore the reply.
     */
    public void sendCrashReport(String errorMessage){
        String crashUrl = getString(R.string.crash_report_url);

        String currentVersion = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException pnfe) {
        }
        JSONObject json = new JSONObject();
        try{
            json.put("deviceType", "android");
            json.put("appVersion", currentVersion);
            json.put("stackTrace", errorMessage);
        }catch (JSONException je){
            // A JSON failure here swaps to the login layout, but the report is still queued with
            // the fields already put.
            showFallbackLayout();
        }

        Request<JSONObject> crashReportRequest = new JsonObjectRequest(Request.Method.POST, crashUrl, json, EmptyJsonListener.INSTANCE, EmptyErrorListener.INSTANCE);
        // Uses the shared volleyTimeout with one retry, so a timeout of T ms gives up to two tries
        // of T ms each.
        crashReportRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(volleyTimeout, 1, 1.0f));
        requestQueue.add(crashReportRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        setTitle(R.string.usage_by_drive);
        SharedPreferences themePrefs = getSharedPreferences(getString(R.string.user_pref_name), Context.MODE_PRIVATE);
        String darkTheme = themePrefs.getString("dark_theme", null);
        if("true".equals(darkTheme)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The theme mode is chosen before super.onCreate, so it applies when the activity is
        // built.
        super.onCreate(savedInstanceState);
        activity = this;

        String[] localMultiAccountViews = getString(R.string.multi_account_views).split(",");
        for(String view: localMultiAccountViews){
            multiAccountViews.add(view);
        }

        String volleyTimeoutString = getString(R.string.DEFAULT_VOLLEY_TIMEOUT);
        // Throws NumberFormatException if the resource is not a plain integer.
        volleyTimeout = Integer.parseInt(volleyTimeoutString);

        // Created before any request below, including crash reports that the JSON catch blocks may
        // send.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        setContentView(R.layout.activity_usage_dashboard);
        progressBarHolder = findViewById(R.id.progressBarHolder);

        // Assumes the theme provides an action bar; a null here would throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.chat_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ListView chartListView = findViewById(R.id.usageChartListView);
        usageAdapter = new UsageChartAdapter(this, usageItems);
        chartListView.setAdapter(usageAdapter);

        final AppCompatSpinner activeAccountsSpinner = findViewById(R.id.activeAccountsSpinner);
        activeAccountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is the spinner row, so row 2 posts driveNames.get(2); a shorter list
                // throws IndexOutOfBoundsException.
                String selectedDrive = driveNames.get(position);
                String driveUsageStatsUrl = getString(R.string.usage_dashboard_url);

                JSONObject json = new JSONObject();
                try{
                    json.put("driveName", selectedDrive);
                }catch(JSONException je){
                    StringWriter crashReport = new StringWriter();
                    je.printStackTrace(new PrintWriter(crashReport));
                    sendCrashReport("getDriveUsageDetails" + crashReport);
                }

                if (null != progressBarHolder) {
                    // bringToFront keeps the overlay above the chart list while the request is
                    // pending.
                    progressBarHolder.bringToFront();
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
                Request<JSONObject> driveUsageRequest = new JsonObjectRequest(Request.Method.POST, driveUsageStatsUrl, json, new DriveUsageListener(UsageDashboardActivity.this), new DriveUsageErrorListener(UsageDashboardActivity.this));
                driveUsageRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0f));
                requestQueue.add(driveUsageRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // get active account drive names
        RequestQueue activeAccountsRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        // The drive list is fetched on a separate queue created just for this request, not on
        // requestQueue.
        String url = getString(R.string.dashboard_service_url);

        Intent intent = getIntent();
        String username = intent.getStringExtra("username");

        JSONObject json = new JSONObject();
        try{
            json.put("action", "getActiveAccountsByProvider");
            json.put("username", username);
            json.put("provider", "all");
        }catch (JSONException je){
            StringWriter crashReport = new StringWriter();
            je.printStackTrace(new PrintWriter(crashReport));
            sendCrashReport("populateActiveDrivesInDropdown" + crashReport);
        }
        if(progressBarHolder != null){
            progressBarHolder.bringToFront();
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST, url, json, new ActiveDrivesListener(UsageDashboardActivity.this, activeAccountsSpinner), new ActiveDrivesErrorListener(this));
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(volleyTimeout, 1, 1.0f));
        activeAccountsRequestQueue.add(req);
    }


    /**
     * Reads username and password from the login preferences and posts them to the login service,
     * and LoginRoleListener receives the username. If either value is missing, showFallbackLayout
     * is called instead and no request is made.
     */
    public void autoLogin(){

        SharedPreferences loginPreferences = getSharedPreferences(getString(R.string.login_pref_name), Context.MODE_PRIVATE);
        String username = loginPreferences.getString("username", null);
        String password = loginPreferences.getString("password", null);

        if(username != null && password != null){

            String url = getString(R.string.login_service_url);

            JSONObject json = new JSONObject();
            try{
                json.put("username", username);
                json.put("password", password);

            }catch (JSONException je){
                // The login request is still queued after this, with whichever fields were put.
                showFallbackLayout();
            }

            Request<JSONObject> loginRequest = new JsonObjectRequest(Request.Method.POST, url, json, new LoginRoleListener(UsageDashboardActivity.this, username), new LoginRoleErrorListener(this));
            loginRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(volleyTimeout, 1, 1.0f));

            requestQueue.add(loginRequest);
        }
        else{
            showFallbackLayout();
        }
    }

    /**
     * Does nothing if the overlay view was not found.
     */
    public void hideProgress(){
        if(progressBarHolder != null){
            progressBarHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate closes this screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the dashboard layout with the login pager: it locks portrait, pans for the
     * keyboard, attaches the pro pager adapter, and jumps to page 1 when the intent carries the
     * display-login message.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void showFallbackLayout(){
        try {
            setContentView(R.layout.activity_main);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            ViewPager viewPager = findViewById(R.id.horizontalViewPager);
            viewPager.setAdapter(new ProLoginPagerAdapter(getSupportFragmentManager()));

            String messageToDisplay = getIntent().getStringExtra(getString(R.string.display_login_message));
            if(messageToDisplay != null && messageToDisplay.equals(getString(R.string.display_login))){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
        catch(Throwable t){
            // Any failure, errors included, shows a toast and posts the stack trace as a crash
            // report.
            Toast.makeText(activity, getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter crashReport = new StringWriter();
            t.printStackTrace(new PrintWriter(crashReport));
            sendCrashReport(crashReport.toString());
        }
    }
}
