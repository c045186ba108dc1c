/*
 * Sets up the pro build's login pager and decides where a user goes after signing in.
 * setupViewPager loads the layout, locks the screen to portrait, pans the window for the keyboard
 * and attaches the pro pager adapter. It opens on the second page when the launching intent asks
 * for it. routeAfterLogin sends gold or platinum roles to the pro dashboard and starts billing for
 * every other role.
 */
package com.mivinex.onyx.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import app.billing.BillingManager;
import app.billing.ProLoginPagerAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.syndoclib.ui.main.MainActivity;

public class MainActivityPro extends MainActivity {
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void setupViewPager() {
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        viewPager = findViewById(R.id.horizontalViewPager);
        viewPager.setAdapter(new ProLoginPagerAdapter(getSupportFragmentManager()));

        String messageToDisplay = getIntent().getStringExtra(getString(R.string.display_login_message));
        if(messageToDisplay != null && messageToDisplay.equals(getString(R.string.display_login))){
            // The pager starts at page 0 once the adapter is set, so this moves it to page 1.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void routeAfterLogin(String userName, String role){

        FirebaseAnalytics.getInstance(MainActivityPro.this);

        // Roles match case-insensitively, so "Gold" passes; a null role fails both checks and goes
        // to billing.
        if("gold".equalsIgnoreCase(role) || "platinum".equalsIgnoreCase(role)){
            Intent intent = new Intent(context, DashboardActivityPro.class);
            intent.putExtra("username", userName);
            intent.putExtra("role", role);
            startActivity(intent);
        }
        else{
            BillingManager manager = new BillingManager(MainActivityPro.this, userName);
            manager.startBillingConnection();
        }
    }
}
