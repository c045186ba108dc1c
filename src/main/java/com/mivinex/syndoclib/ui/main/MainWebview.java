/*
 * Shows a single web page in a WebView with JavaScript turned on, applying the saved night-mode
 * choice before the activity is created. The page URL comes from the launching Intent's
 * webview_url extra. The options menu either restarts the app's launch activity or opens another
 * copy of this screen on one of the fixed pages. On some older Android versions the night bits are
 * cleared from the override configuration.
 */
package com.mivinex.syndoclib.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegate;

import app.common.BaseActivity;

import com.mivinex.onyx.R;

public class MainWebview extends BaseActivity {
    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the exact string "true" selects night mode; the choice is made before
        // super.onCreate so the screen is created with it.
        SharedPreferences userPrefs = this
                .getSharedPreferences(this.getString(R.string.user_pref_name),
                        MODE_PRIVATE);
        String darkMode = userPrefs.getString("dark_theme",null);

        if ("true".equals(darkMode)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);
        
        Intent intent = getIntent();
        String url = intent.getStringExtra(this.getString(R.string.webview_url));
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // Returning false for every URL keeps all link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        webView.loadUrl(url);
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

        if(item.getItemId() == R.id.home){
            // Home starts the app's launcher anew (MainActivity, or the Pro one with its role gate)
            // instead of finishing this screen.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            return true;
        }

        // Each remaining item maps to one page and starts a new MainWebview on top of this one, so
        // every pick adds a screen to the back stack; unmatched items are reported as handled and
        // do nothing.
        if(item.getItemId() == R.id.aboutUs){
            urlWebview = this.getString(R.string.about_us);
        }else if(item.getItemId() == R.id.termsAndConditions) {
            urlWebview = this.getString(R.string.terms_and_conditions);
        }else if(item.getItemId() == R.id.privacyPolicy) {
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
            return  true;
        }

        Intent intent = new Intent(this, MainWebview.class);
        intent.putExtra("url", urlWebview);
        startActivity(intent);

        return true;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // From API 21 up to, but not including, N_MR1 (API 25), the night bits of uiMode are
        // cleared before the override is applied; other versions pass it through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
