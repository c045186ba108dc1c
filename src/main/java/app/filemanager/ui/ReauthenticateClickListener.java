/*
 * Reacts to a click on an account's reauthenticate control by building and showing a confirmation
 * dialog. The adapter, account name and provider captured at construction pass unchanged to the
 * positive-button listener. The activity comes from the adapter's context, so that context must be
 * a DashboardActivity.
 */
package app.filemanager.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Confirms reauthentication of an account first. OAuthContinueListener then sets reauthenticate
 * and stores the account name before connectProvider runs; cancel goes to OAuthCancelListener.
 */
public final class ReauthenticateClickListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String accountName;
    public final String provider;

    public ReauthenticateClickListener(AccountAdapter accountAdapter, String accountName, String provider) {
        this.owner = accountAdapter;
        this.accountName = accountName;
        this.provider = provider;
    }

    @Override
    public final void onClick(View view) {
        // The cast throws ClassCastException if the adapter was built with any other kind of
        // context.
        DashboardActivity activity = (DashboardActivity) owner.context;
        AlertDialog.Builder oauthAlertDialog = new AlertDialog.Builder(activity, R.style.aboutDialog);
        oauthAlertDialog.setTitle(R.string.reauthenticate_account);
        oauthAlertDialog.setMessage(R.string.folder_tree_account_reauth_confirm);
        oauthAlertDialog.setNegativeButton(R.string.cancel, new OAuthCancelListener(activity));
        oauthAlertDialog.setPositiveButton(R.string.reauthenticate_account, new OAuthContinueListener(activity, owner, accountName, provider));
        AlertDialog dialog = oauthAlertDialog.create();
        // AlertDialog creates its buttons only once the dialog has been shown, so getButton is
        // called after show(); before that it could return null.
        dialog.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Both buttons get the same framework colour so they match the dialog style instead of the
        // theme's default button colour.
        negativeButton.setTextColor(ContextCompat.getColor(activity.activity, android.R.color.tab_indicator_text));
        positiveButton.setTextColor(ContextCompat.getColor(activity.activity, android.R.color.tab_indicator_text));
    }
}
