/*
 * Opens the combined file view for all Dropbox accounts by launching FileManagerActivityPro with
 * the dashboard's username and role. The account-list handler attaches it to the allDropbox
 * shortcut on the Pro dashboard when at least two active dropbox accounts exist.
 */
package app.dashboard.callbacks;

import android.content.Intent;
import android.view.View;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

public final class OpenDropboxFilesListener implements View.OnClickListener {

    public final DashboardActivityPro activity;

    public OpenDropboxFilesListener(final DashboardActivityPro activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(v.getContext(), FileManagerActivityPro.class);
        intent.putExtra("username", activity.username);
        intent.putExtra("role", activity.role.toString());
        // accountName is an empty string rather than absent, so no single account is named.
        intent.putExtra("accountName", "");
        intent.putExtra("provider", "allDropbox");
        v.getContext().startActivity(intent);
    }

}
