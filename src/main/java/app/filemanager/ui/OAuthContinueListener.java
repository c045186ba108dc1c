package app.filemanager.ui;

import android.content.DialogInterface;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Positive button of the reauthenticate confirmation: marks the sign-in as a reauthentication of
 * the named account, then connects its provider.
 */
public final class OAuthContinueListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final AccountAdapter owner;
    public final String accountName;
    public final String provider;

    public OAuthContinueListener(DashboardActivity activity, AccountAdapter owner, String accountName, String provider) {
        this.activity = activity;
        this.owner = owner;
        this.accountName = accountName;
        this.provider = provider;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.reauthenticate = true;
        activity.accountName = accountName;
        activity.connectProvider(provider);
    }
}
