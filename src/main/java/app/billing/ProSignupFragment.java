/*
 * Signup screen variant that reports the installed app version and routes new accounts the same
 * way as the pro login does. Gold or platinum roles open the pro dashboard, and other roles start
 * billing.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.auth.SignupFragment;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

public class ProSignupFragment extends SignupFragment {

    @Override
    public String getAppVersion(Activity activity) {
        // Returned unchanged when the package lookup throws NameNotFoundException, so callers
        // receive an empty string in that case.
        String version = "";

        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            //Ignored; the version stays empty
        }

        return version;
    }

    @Override
    public void openDashboard(String username, String role) {
        if("gold".equalsIgnoreCase(role) || "platinum".equalsIgnoreCase(role)) {
            Intent intent = new Intent(context, DashboardActivityPro.class);
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            startActivity(intent);
        } else {
            // No dashboard opens here. If the purchase is validated later,
            // PurchaseValidationListener opens the dashboard with role gold.
            final BillingManager manager = new BillingManager(getActivity(), username);
            manager.startBillingConnection();
        }
    }
}
