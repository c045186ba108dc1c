/*
 * After login, users whose role is gold or platinum, in any letter case, go straight to the pro
 * dashboard. Any other role starts a billing connection instead, so the subscription dialog can be
 * offered.
 */
package app.billing;

import android.content.Intent;

import app.auth.LoginFragment;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

public class ProLoginFragment extends LoginFragment {

    @Override
    public void openDashboard(String username, String role) {
        if("gold".equalsIgnoreCase(role) || "platinum".equalsIgnoreCase(role)) {
            Intent intent = new Intent(context, DashboardActivityPro.class);
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            startActivity(intent);
        } else {
            final BillingManager manager = new BillingManager(getActivity(), username);
            manager.startBillingConnection();
        }
    }
}
