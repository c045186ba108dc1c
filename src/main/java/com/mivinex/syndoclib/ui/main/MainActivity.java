/*
 * Serves as the login entry screen. Before the activity is created it applies the saved night-mode
 * choice; it then warns when no network is active and writes defaults for five settings that are
 * still unset. When a username and password are stored, it posts them to the login service with
 * Volley and leaves the reply to the login callbacks; otherwise it shows the login pager. The
 * options menu opens MainWebview on one of several fixed pages, and routeAfterLogin and
 * openDashboard pass the user on to DashboardActivity with the username and role.
 */
package com.mivinex.syndoclib.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.client.lib.ui.main.AccountDeletedDialogListener;
import app.common.BaseActivity;
import app.client.lib.ui.main.LoginErrorCallback;
import app.client.lib.ui.main.LoginResponseCallback;
import app.common.login.LoginPagerAdapter;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; openDashboard builds its Intent from it, so it must not be
     * called before onCreate has run.
     */
    public Context context;
    /**
     * Stays null until setupViewPager runs, which onCreate does only when credentials are missing
     * or the credential JSON cannot be built.
     */
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the login screen
        // stays alive underneath.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String urlWebview = "";

        // Each item maps to one string resource used as the page URL; an unmatched item is still
        // reported as handled (true) and opens nothing.
        if(item.getItemId() == R.id.aboutUs){
            urlWebview = this.getString(R.string.about_us);
        }else if(item.getItemId() == R.id.termsAndConditions) {
            urlWebview = this.getString(R.string.terms_and_conditions);
        }else if(item.getItemId() == R.id.privacyPolicy){
            urlWebview = this.getString(R.string.privacy_policy);
        }else if(item.getItemId() == R.id.help){
            urlWebview = this.getString(R.string.help);
        }else if(item.getItemId() == R.id.faq){
            urlWebview = this.getString(R.string.faq);
        }else if(item.getItemId() == R.id.feedback){
            urlWebview = this.getString(R.string.feedback);
        }else if(item.getItemId() == R.id.blog){
            urlWebview = this.getString(R.string.blog);
        }else{
            return true;
        }

        Intent intent = new Intent(this, MainWebview.class);
        intent.putExtra("url", urlWebview);
        startActivity(intent);

        return true;
    }

    /**
     * Builds the login layout, locks the screen to portrait and pans the window rather than
     * resizing it for the keyboard. When the display_login_message extra equals the display_login
     * string, the pager moves one page forward, e.g. from page 0 to page 1; a missing extra leaves
     * the first page showing.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setupViewPager() {
        setContentView(R.layout.activity_main);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.viewPager = findViewById(R.id.horizontalViewPager);
        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);

        String callLoginPage = this.getIntent().getStringExtra(
                getString(R.string.display_login_message));

        if(callLoginPage != null && callLoginPage.equals(getString(R.string.display_login))){
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        }
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	// The theme must be chosen before super.onCreate runs.
    	SharedPreferences userPrefs = getSharedPreferences(getString(R.string.user_pref_name),MODE_PRIVATE);
    	
    	String darkMode  = userPrefs.getString("dark_theme",null);
    	
    	if("true".equals(darkMode)){
    		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    		
    	}else{
    		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    	}

        
		super.onCreate(savedInstanceState);

        this.context = this;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // No active network only shows a toast; onCreate carries on and may still send the login
        // request below.
        if (!(networkInfo != null)) {
            Toast.makeText(this, this.getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
        }

        SharedPreferences loginCredentials = getSharedPreferences(
                getString(R.string.login_pref_name),
                MODE_PRIVATE
        );

        // Both values come from the login preferences as plain strings and must both be present
        // for the automatic login below.
        String username = loginCredentials.getString("username", null);
        String password = loginCredentials.getString("password", null);

        SharedPreferences languagePreference  = getSharedPreferences(
                getString(R.string.lang_pref_name),
                MODE_PRIVATE
        );

        String languageCode = languagePreference.getString("languageCode", null);

        String columnCode = getSharedPreferences(getString(R.string.col_pref_name), MODE_PRIVATE).getString("columnCode", null);

        String frequencyCode = getSharedPreferences(getString(R.string.freq_pref_name), MODE_PRIVATE).getString("frequencyCode", null);

        String frequencySyncCode = getSharedPreferences(getString(R.string.freq_sync_pref_name), MODE_PRIVATE).getString("frequencySyncCode", null);

        SharedPreferences autoRefreshPreference = getSharedPreferences(
                getString(R.string.auto_refresh_pref_name),
                MODE_PRIVATE
        );
        String autoRefreshOption = autoRefreshPreference.getString("autoRefreshOption", null);
        
        // Each default is written only when the value read is null, to the file it was read from.
        if (languageCode == null) {
            SharedPreferences.Editor editor =
                    getSharedPreferences(getString(R.string.lang_pref_name), MODE_PRIVATE).edit();
            // apply() writes in the background; the local variables read above keep their null
            // values for the rest of onCreate.
            editor.putString("languageCode", "en").apply();
        }

        if (columnCode == null) {
            SharedPreferences.Editor columnEditor = getSharedPreferences(
                    getString(R.string.col_pref_name),
                    MODE_PRIVATE
            ).edit();
            columnEditor.putString("columnCode", "date").apply();
        }

        if (frequencyCode == null) {
            SharedPreferences.Editor frequencyEditor = getSharedPreferences(
                    getString(R.string.freq_pref_name),
                    MODE_PRIVATE
            ).edit();
            frequencyEditor.putString("frequencyCode", "no").apply();
        }

        if (frequencySyncCode == null) {
            SharedPreferences.Editor frequencySyncEditor = getSharedPreferences(
                    getString(R.string.freq_sync_pref_name),
                    MODE_PRIVATE
            ).edit();
            frequencySyncEditor.putString("frequencySyncCode", "no").apply();
        }

        if (autoRefreshOption == null) {
            SharedPreferences.Editor autoRefreshEditor = getSharedPreferences(
                    getString(R.string.auto_refresh_pref_name),
                    MODE_PRIVATE
            ).edit();
            autoRefreshEditor.putString("autoRefreshOption", "no").apply();
        }

        // The flag defaults to false, so only an Intent that sets it shows the alert, which
        // appears over whatever screen the code below sets up.
        if(getIntent()!=null && getIntent().getBooleanExtra("isDeleteAccount",false)){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.account_alert))
                    .setMessage(getString(R.string.your_account_has_been_deleted))
                    .setPositiveButton(R.string.ok, AccountDeletedDialogListener.INSTANCE)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        // Only when both stored values are non-null does the automatic login run; one missing
        // value falls through to the login pager.
        if (!(username == null || password == null)) {
            CookieManager manager = new CookieManager();
            // Each automatic login installs an empty CookieManager as the process-wide default
            // handler; AutoSyncService.downloadFile later reads its stored cookies from this
            // default.
            CookieHandler.setDefault(manager);

            RequestQueue requestQueue = Volley.newRequestQueue(this);

            String loginServiceUrl = this.getString(R.string.login_service_url);

            JSONObject jsonCredentials = new JSONObject();

            try {
                jsonCredentials.put("username", username);
                jsonCredentials.put("password", password);
            } catch (JSONException e) {
                setupViewPager();
            }

            // On this path onCreate sets no layout; the reply goes to LoginResponseCallback with
            // the username, and failures go to LoginErrorCallback.
            Request<?> logonRequest = new JsonObjectRequest(
                Request.Method.POST,
                loginServiceUrl,
                jsonCredentials,
                new LoginResponseCallback(this, username),
                new LoginErrorCallback(this)
            );

            // DefaultRetryPolicy(60000, 1, 1.0F) gives a first try of 60,000 ms and one retry
            // whose timeout grows by 60,000 × 1.0 to 120,000 ms.
            logonRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            60000,
                            1,
                            1.0F
                    ));

            requestQueue.add(logonRequest);

        } else {
            setupViewPager();
        }
    }
    /**
     * Where a login goes once the server accepts it (the automatic login's reply calls it). Here
     * it opens the dashboard; MainActivityPro puts its role gate here.
     */
    public void routeAfterLogin(String username, String role) {
        openDashboard(username, role);
    }

    public void openDashboard(String username, String role) {
        // The username and role travel as the extras "username" and "role"; the Intent is built
        // from the context field rather than from this.
        Intent intent = new Intent(context, DashboardActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("role", role);
        startActivity(intent);
    }

}
