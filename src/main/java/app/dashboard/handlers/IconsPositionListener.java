/*
 * Click handler that toggles the floating button's icon row. In add mode it only resets the
 * button; otherwise it records the button's current X in the shared static fabX, moves the icons
 * container to that X and switches to remove mode.
 */
package app.dashboard.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class IconsPositionListener implements View.OnClickListener {
    public final DashboardActivity dashboardActivity;

    public IconsPositionListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        if (DashboardActivity.inAddMode) {
            dashboardActivity.resetFabToAdd();
            return;
        }
        Log.e("Position", "" + dashboardActivity.fab.getCurrentX());
        // Stores the current X in fabX, a static field shared through DashboardActivity.
        DashboardActivity.fabX = dashboardActivity.fab.getCurrentX();
        PackageInfo packageInfo = null;
        try {
            packageInfo = dashboardActivity.activity.getPackageManager().getPackageInfo(dashboardActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For one package name the container sits 300 to the left of the button once X exceeds
        // 300: at X 450 it goes to 150, and at X 250 it stays at 250. Every other package uses X
        // unchanged.
        if (packageInfo.packageName.equalsIgnoreCase("com.mivinex.opal") && dashboardActivity.fab.getCurrentX() > 300.0f) {
            dashboardActivity.findViewById(R.id.iconsContainer).setX(dashboardActivity.fab.getCurrentX() - 300.0f);
        } else {
            dashboardActivity.findViewById(R.id.iconsContainer).setX(dashboardActivity.fab.getCurrentX());
        }
        dashboardActivity.showRemoveMode();
    }
}
