/*
 * Starts the file manager activity for one account row. It asks the DashboardActivity which class
 * to launch and adds the adapter's username and role and this row's account name as extras. It
 * then hands the intent, the provider and the tapped view to AppUtils.startWithExtra.
 */
package app.filemanager.ui;

import android.content.Intent;
import android.view.View;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class OpenAccountClickListener implements View.OnClickListener {
    public final AccountAdapter owner;
    public final String accountName;
    public final String provider;

    public OpenAccountClickListener(AccountAdapter owner, String accountName, String provider) {
        this.owner = owner;
        this.accountName = accountName;
        this.provider = provider;
    }

    @Override
    public final void onClick(View it) {
        // The context must be a DashboardActivity, or this cast throws ClassCastException.
        Class<?> activityClass = ((DashboardActivity) owner.context).getFileManagerClass();
        Intent intent = new Intent(it.getContext(), activityClass);
        intent.putExtra("username", owner.username);
        // "role" carries the adapter's role. The row's own provider value travels separately as
        // "provider".
        intent.putExtra("role", owner.role);
        intent.putExtra("accountName", accountName);
        app.util.AppUtils.startWithExtra(intent, "provider", provider, it, intent);
    }
}
