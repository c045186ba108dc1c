/*
 * Hosts a WebView that loads the URL passed in the launching Intent and watches where the page
 * goes next. The night mode is chosen from saved preferences before the activity is created. The
 * inner client checks each finished page for a team-administrator notice. When a navigation
 * reaches a URL containing "code=" or "access_denied", the client returns that URL to the caller
 * as the activity result and closes the screen.
 */
package com.mivinex.syndoclib.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegate;

import app.dashboard.handlers.TeamAdminCheckCallback;
import app.common.BaseActivity;

import com.mivinex.onyx.R;

public class DashboardWebView extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only the exact string "true" selects the night theme, so a
        // missing or other value gives the day theme.
        SharedPreferences userPrefs = this
                .getSharedPreferences(this.getString(R.string.user_pref_name),Context.MODE_PRIVATE);

        String darkMode = userPrefs.getString("dark_theme",null);

        if("true".equals(darkMode)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_webview);

        Intent intent = getIntent();
        String authUrl = intent.getStringExtra(this.getString(R.string.webview_url));

        WebView webView = findViewById(R.id.onedriveWebView);
        // JavaScript is turned on both for the loaded pages and for the check script that
        // onPageFinished evaluates on each of them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.loadUrl(authUrl);

        webView.setWebViewClient(new DashboardWebViewClient());
    }

    public class DashboardWebViewClient extends WebViewClient {
        /**
         * The enclosing activity, reachable from this client; onPageFinished hands the client
         * itself, not the activity, to TeamAdminCheckCallback.
         */
        public final DashboardWebView activity = DashboardWebView.this;

            // The script's true or false result is passed, with the finished page's URL, to
            // TeamAdminCheckCallback.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Checks whether the page demands a team administrator
                view.evaluateJavascript("javascript:(function() { var pageContent = document.getElementsByTagName('html')[0].innerHTML; if(pageContent.indexOf('You must be a team administrator to authorize this app') != -1 ) { return true; } else { return false; }})();",
                        new TeamAdminCheckCallback(this, url));
            }

            /**
             * The "code=" test runs first, so a URL containing both markers returns RESULT_OK. Any
             * other URL returns false at once and the WebView loads it as usual.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("code=")) {
                    // The launching Intent is reused as the result, so the extras it was started
                    // with, such as the URL extra, go back to the caller along with the redirect
                    // URL as its data.
                    Intent resultIntent = getIntent();
                    resultIntent.setData(Uri.parse(url));
                    setResult(RESULT_OK, resultIntent);
                } else if (
                    url.contains("access_denied")){
                    Intent resultIntent = getIntent();
                    resultIntent.setData(Uri.parse(url));
                    setResult(RESULT_CANCELED, resultIntent);
                }else{
                    return false;
                }
                // Both result branches close the screen here; returning false still leaves the
                // redirect to the WebView while the activity finishes.
                finish();
                return false;
            }
    }
}
