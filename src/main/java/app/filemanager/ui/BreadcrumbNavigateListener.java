package app.filemanager.ui;

import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Sets reauthenticate and stores isHome as accountName before connectProvider runs, so both are in
 * place when the connection starts.
 */
public final class BreadcrumbNavigateListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String isHome;
    public final String path;

    public BreadcrumbNavigateListener(AccountAdapter accountAdapter, String isHome, String path) {
        this.owner = accountAdapter;
        this.isHome = isHome;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        AccountAdapter accountAdapter = this.owner;
        String isHome = this.isHome;
        String path = this.path;
        DashboardActivity activity = (DashboardActivity) accountAdapter.context;
        activity.reauthenticate = true;
        activity.accountName = isHome;
        activity.connectProvider(path);
    }
}
