/*
 * Opens FileManagerActivityPro showing all drives. The intent carries the dashboard's username,
 * then AppUtils.putRoleExtras receives the dashboard role with the keys role and accountName and
 * an empty string, and AppUtils.startWithExtra adds provider set to allDrives and starts it from
 * the clicked view.
 */
package app.dashboard.callbacks;

import android.content.Intent;
import android.view.View;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

import java.util.Objects;

import app.util.AppUtils;

public final class OpenFileManagerClickListener implements View.OnClickListener {
    public final DashboardActivityPro dashboard;

    public OpenFileManagerClickListener(DashboardActivityPro dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException at click time if the listener was built with a null
        // dashboard, before any intent is made.
        Objects.requireNonNull(dashboard);
        Intent intent = new Intent(view.getContext(), FileManagerActivityPro.class);
        intent.putExtra("username", dashboard.username);
        AppUtils.putRoleExtras(dashboard.role, intent, "role", "accountName", "");
        AppUtils.startWithExtra(intent, "provider", "allDrives", view, intent);
    }
}
