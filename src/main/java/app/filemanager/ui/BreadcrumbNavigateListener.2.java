package app.filemanager.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import b.b.c.g_2;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Confirms reauthentication of an account before handing off to OAuthContinueListener. Cancel goes
 * to OAuthCancelListener.
 */
public final class BreadcrumbNavigateListener implements View.OnClickListener {
    private final AccountAdapter owner;
    private final String name;
    private final String role;

    BreadcrumbNavigateListener(AccountAdapter owner, String name, String role) {
        this.owner = owner;
        this.name = name;
        this.role = role;
    }

    @Override
    public final void onClick(View it) {
        AccountAdapter owner = this.owner;
        String accountName = this.name;
        String role = this.role;
        DashboardActivity activity = (DashboardActivity) owner.context;
        g_2.a_2 oauthAlertDialog = new g_2.a_2(activity, R.style.aboutDialog);
        oauthAlertDialog.f(R.string.reauthenticate_account);
        oauthAlertDialog.b(R.string.folder_tree_account_reauth_confirm);
        oauthAlertDialog.c(R.string.cancel, new OAuthCancelListener(activity));
        oauthAlertDialog.e(R.string.reauthenticate_account, new OAuthContinueListener(activity, owner, accountName, role));
        g_2 dialog = oauthAlertDialog.a();
        dialog.show();
        Button negativeButton = dialog.e(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.e(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setTextColor(ContextCompat.getColor(activity.activity, android.R.color.tab_indicator_text));
        positiveButton.setTextColor(ContextCompat.getColor(activity.activity, android.R.color.tab_indicator_text));
    }
}
